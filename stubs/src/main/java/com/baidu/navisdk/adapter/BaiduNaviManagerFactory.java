// Stand-in for the Baidu Navigation SDK's BaiduNaviManagerFactory (not served on Maven Central). There is no
// navigation engine behind it:
// - init() has nothing to load or authorise: it reports initStart and initSuccess on the main looper and is then
//   "inited" (onAuthResult is not called: there is no key check);
// - the route planner checks only that it got a start and an end with valid coordinates (not the 0/0 of a
//   missing fix) and reports start, then success and "ready to navigate" with the given nodes, else failure;
//   it computes no road route;
// - the TTS manager keeps the app's player callback; nothing is ever spoken through it.
package com.baidu.navisdk.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.navisdk.adapter.struct.BNaviInitConfig;

import java.util.List;

public class BaiduNaviManagerFactory {

    private static final String TAG = "BaiduNaviStandIn";

    private static final NaviManager sNaviManager = new NaviManager();
    private static final RoutePlanManager sRoutePlanManager = new RoutePlanManager();
    private static final TTSManager sTTSManager = new TTSManager();

    private BaiduNaviManagerFactory() {
    }

    public static IBaiduNaviManager getBaiduNaviManager() {
        return sNaviManager;
    }

    public static IBNRoutePlanManager getRoutePlanManager() {
        return sRoutePlanManager;
    }

    public static IBNRouteGuideManager getRouteGuideManager() {
        return RouteGuideManagerStandIn.INSTANCE;
    }

    public static IBNTTSManager getTTSManager() {
        return sTTSManager;
    }

    private static final class NaviManager implements IBaiduNaviManager {
        private volatile boolean mInited;
        private boolean mOutLog;

        @Override
        public boolean isInited() {
            return mInited;
        }

        @Override
        public void init(Context context, BNaviInitConfig config) {
            final INaviInitListener listener = config == null ? null : config.getNaviInitListener();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.initStart();
                    }
                    mInited = true;
                    if (listener != null) {
                        listener.initSuccess();
                    }
                }
            });
        }

        @Override
        public void enableOutLog(boolean enable) {
            // The flag is kept but nothing reads it, so no extra log output appears.
            mOutLog = enable;
        }

        /** The stand-in has no device id from a navigation service: empty. */
        @Override
        public String getCUID() {
            return "";
        }
    }

    private static final class RoutePlanManager implements IBNRoutePlanManager {
        @Override
        public void routePlan(List<BNRoutePlanNode> nodes, int preference, Bundle extras, Handler handler) {
            boolean ok = sNaviManager.isInited() && nodes != null && nodes.size() >= 2;
            if (ok) {
                for (BNRoutePlanNode node : nodes) {
                    if (!isValid(node)) {
                        ok = false;
                        break;
                    }
                }
            }
            Log.i(TAG, "routePlan " + (ok ? "accepted " : "refused ") + (nodes == null ? 0 : nodes.size()) + " nodes");
            if (handler == null) {
                return;
            }
            handler.sendEmptyMessage(MSG_NAVI_ROUTE_PLAN_START);
            if (ok) {
                handler.sendEmptyMessage(MSG_NAVI_ROUTE_PLAN_SUCCESS);
                handler.sendEmptyMessage(MSG_NAVI_ROUTE_PLAN_TO_NAVI);
            } else {
                handler.sendEmptyMessage(MSG_NAVI_ROUTE_PLAN_FAILED);
            }
        }

        private static boolean isValid(BNRoutePlanNode node) {
            if (node == null) {
                return false;
            }
            double lat = node.getLatitude();
            double lng = node.getLongitude();
            if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                return false;
            }
            // 0/0 (or the tiniest doubles) is what a location without a fix holds.
            return Math.abs(lat) > 1e-6 || Math.abs(lng) > 1e-6;
        }
    }

    private static final class TTSManager implements IBNTTSManager {
        private IBNOuterTTSPlayerCallback mCallback;

        @Override
        public void initTTS(IBNOuterTTSPlayerCallback callback) {
            mCallback = callback;
        }
    }
}

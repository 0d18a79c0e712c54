// Stand-in for the Baidu Location SDK's LocationClient (not served on Maven Central). There is no positioning behind
// it: each start() reports, on the main looper, one BDLocation that says "no fix" (locType
// BDLocation.TypeCriteriaException, no position). It never invents a position. Only a test's own call to
// setTestLocation may give it a location to report instead.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static boolean sAgreePrivacy;
    private static BDLocation sTestLocation;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption;
    private boolean mStarted;

    /** Throws, as the SDK does, when the privacy consent was not given first. */
    public LocationClient(Context context) throws Exception {
        if (!sAgreePrivacy) {
            throw new IllegalStateException("privacy consent not given (LocationClient.setAgreePrivacy)");
        }
    }

    public static void setAgreePrivacy(boolean agree) {
        sAgreePrivacy = agree;
    }

    /** For tests only: the location the next start() reports (null: report "no fix"). */
    public static void setTestLocation(BDLocation location) {
        sTestLocation = location;
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public LocationClientOption getLocOption() {
        return mOption;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void start() {
        mStarted = true;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                BDLocation location = sTestLocation != null ? sTestLocation : new BDLocation();
                for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
        mMainHandler.removeCallbacksAndMessages(null);
    }

    public boolean isStarted() {
        return mStarted;
    }
}

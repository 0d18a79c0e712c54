// Stand-in for the Baidu Map SDK's GeoCoder (not served on Maven Central). There is no geocoding service behind it
// (no network): every reverse geocode is answered on the main looper with a "not found" result (error
// RESULT_NOT_FOUND, adcode 0, no address).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;
    private boolean mDestroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    /** Starts a reverse geocode; returns false if it could not be started (no option, or destroyed). */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || mDestroyed) {
            return false;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener listener = mListener;
                if (listener != null && !mDestroyed) {
                    listener.onGetReverseGeoCodeResult(
                            new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, 0, null));
                }
            }
        });
        return true;
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
        mMainHandler.removeCallbacksAndMessages(null);
    }
}

// Stand-in for AMap's AMapLocationClient (Gaode location SDK, not served on Maven Central). There is no positioning
// behind it: each startLocation() reports, on the main looper, one AMapLocation with an error code
// (ERROR_CODE_FAILURE_LOCATION) and no position. It never invents a position.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption;
    private boolean mStarted;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        // Stored but never read: each startLocation() reports once, while the real client by
        // default keeps reporting at the option's interval.
        mOption = option;
    }

    public void startLocation() {
        mStarted = true;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStarted && mListener != null) {
                    mListener.onLocationChanged(new AMapLocation("stand-in"));
                }
            }
        });
    }

    public void stopLocation() {
        mStarted = false;
        mMainHandler.removeCallbacksAndMessages(null);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }
}

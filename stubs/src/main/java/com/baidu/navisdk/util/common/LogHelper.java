// Stand-in for the navigation SDK's LogHelper (Baidu Navigation SDK internal class; the SDK is not served): the log channels the navisdk sources use, all switched
// off (nothing is logged unless a channel is enabled).
package com.baidu.navisdk.util.common;

import android.util.Log;

public class LogHelper {

    public static final LogHelper COMMON = new LogHelper();
    public static final LogHelper F_BASE = new LogHelper();
    public static final LogHelper PRO_NAV = new LogHelper();
    public static final LogHelper TRAFFIC_LIGHT_CRUISE = new LogHelper();

    private boolean mEnabled;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public boolean isDebugEnabled() {
        return mEnabled;
    }

    public boolean isLoggable() {
        return mEnabled;
    }

    public boolean d() {
        return mEnabled;
    }

    public void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}

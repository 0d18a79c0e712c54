// Stand-in for the Baidu Navigation SDK's LogUtil (not served on Maven Central): debug logging through android.util.Log.
package com.baidu.navisdk.util.common;

import android.util.Log;

public class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}

// Stand-in for Tencent Bugly's CrashReport (the served AAR carries native libraries and would start reporting
// threads): remembers that it was initialised; reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    private static boolean sInited;

    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean debug) {
        sInited = true;
    }

    public static boolean isInited() {
        return sInited;
    }
}

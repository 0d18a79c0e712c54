// Stand-in for the navigation SDK's CrashCallback (Baidu Navigation SDK internal class; the SDK is not served): the callback crash/CrashReporter reports to.
package com.baidu.navisdk.interfaces;

public interface CrashCallback {
    void onCrash(String version, String info);
}

// Stand-in for Umeng's MobclickAgent (not served on Maven Central): page statistics calls that record nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}

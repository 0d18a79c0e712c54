// Stand-in for the navigation SDK's ScreenSizeProvider (Baidu Navigation SDK internal class; the SDK is not served): the interface ui/adapter/ScreenInfo2 implements.
package com.baidu.navisdk.util.screen;

import android.app.Activity;

public interface ScreenSizeProvider {
    int getWidthPixels();

    int getHeightPixels();

    void init(Activity activity, int orientation);
}

/*
 * Works out the screen width and the height less the status bar once, keeps them in static fields
 * and serves them to every later caller. Each getter calls get first, so whichever getter runs
 * first fills the cache.
 */
package com.raldeno.jiutong.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class WindowSizeUtil {
    private static int width;
    private static int height;
    private static int statusBarHeight;

    public static void get(Context context) {
        // Runs only while either size is still zero, so later calls reuse the first result; the
        // context must be an Activity or the cast throws.
        if (height == 0 || width == 0) {
            WindowManager wm = (WindowManager) ((Activity) context).getSystemService(Context.WINDOW_SERVICE);
            width = wm.getDefaultDisplay().getWidth();
            height = wm.getDefaultDisplay().getHeight();
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = Utility.getPixelSize(context, resourceId);
            }
            // For example, a 1920-pixel height with a 72-pixel status bar stores 1848.
            height -= statusBarHeight;
        }
    }

    public static int getHeight(Context context) {
        get(context);
        return height;
    }

    public static int getWidth(Context context) {
        get(context);
        return width;
    }

    public static int getStatusBarHeight(Context context) {
        get(context);
        return statusBarHeight;
    }

}

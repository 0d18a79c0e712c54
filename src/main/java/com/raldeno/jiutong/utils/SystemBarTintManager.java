/*
 * Tints an Activity's status bar in two steps. setStatusBarTintEnabled(true) prepares the window
 * flags, and setStatusBarTintResource then applies a colour resource. Without an Activity, or
 * below Android 5.0, both calls do nothing.
 */
package com.raldeno.jiutong.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色：启用后把状态栏涂成给定的颜色资源。
 */
public class SystemBarTintManager {

    private final Window mWindow;
    private final Context mContext;
    /**
     * Remembered so that setStatusBarTintResource acts only after tinting was enabled; disabling
     * it later does not undo the window flags.
     */
    private boolean mStatusBarTintEnabled;

    public SystemBarTintManager(Context context) {
        mContext = context;
        mWindow = context instanceof Activity ? ((Activity) context).getWindow() : null;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintEnabled = enabled;
        if (mWindow != null && enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    public void setStatusBarTintResource(int res) {
        if (mWindow != null && mStatusBarTintEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // res is a colour resource id, not a colour value; it is resolved through the
            // context's resources.
            mWindow.setStatusBarColor(mContext.getResources().getColor(res));
        }
    }
}

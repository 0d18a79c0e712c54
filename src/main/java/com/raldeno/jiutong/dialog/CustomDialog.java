/*
 * Builds a dialog around a view and style supplied by the caller, then adjusts its window to
 * centre it at the requested size.
 */
package com.raldeno.jiutong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 以给定视图为内容的居中对话框。宽、高为 0（或负数）时按内容自适应，否则为像素值。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        // getWindow can return null, and then the size and gravity are skipped and the theme
        // defaults stay.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            // Any value of 0 or below becomes WRAP_CONTENT; for example, a width of 600 gives 600
            // px, while 0 or -1 wraps the content.
            params.width = width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
}

/*
 * Keeps at most one ProgressDialog for the whole process in static fields, along with the Context
 * it was made for. Showing again for the same owner while the dialog is up only swaps the message.
 * Any other owner first gets the old dialog dismissed and then a new one built. Both public entry
 * points that touch the fields are synchronized on the class, so show and dismiss never interleave
 * over sDialog and sOwner.
 */
package com.raldeno.jiutong.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的等待框：showWaitingDialog 显示，dismissWaitingDialog 关闭
 */
public final class WaitingDialogControll {

    private static final String DEFAULT_TEXT = "加载中…";
    private static ProgressDialog sDialog;
    private static Context sOwner;

    private WaitingDialogControll() {
    }

    public static void showWaitingDialog(Context context) {
        showWaitingDialog(context, DEFAULT_TEXT);
    }

    public static synchronized void showWaitingDialog(Context context, String text) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        String message = (text == null || text.length() == 0) ? DEFAULT_TEXT : text;
        // Owners are matched by identity. The same Activity reuses the showing dialog; a different
        // Activity, or a dialog that is no longer showing, leads to a fresh one.
        if (sDialog != null && sDialog.isShowing() && sOwner == context) {
            sDialog.setMessage(message);
            return;
        }
        // Clears both fields before a new dialog is built, so a failed show below never leaves a
        // stale owner behind.
        dismissWaitingDialog();
        try {
            sDialog = new ProgressDialog(context);
            sDialog.setMessage(message);
            sDialog.setCancelable(true);
            sDialog.setCanceledOnTouchOutside(false);
            sDialog.show();
            // sOwner is set only after show() returns. If construction or show throws, sDialog is
            // nulled and sOwner keeps the null that the dismiss above left.
            sOwner = context;
        } catch (Exception e) {
            // 界面已关闭等情况下无法显示，忽略
            sDialog = null;
        }
    }

    public static synchronized void dismissWaitingDialog() {
        if (sDialog != null) {
            try {
                if (sDialog.isShowing()) {
                    sDialog.dismiss();
                }
            } catch (Exception e) {
                // 所属界面已销毁
            }
            // Both fields are cleared even when dismiss() threw, so the next show always starts
            // from scratch.
            sDialog = null;
            sOwner = null;
        }
    }
}

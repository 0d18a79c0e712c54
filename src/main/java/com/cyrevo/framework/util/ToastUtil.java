/*
 * Shows short or long toasts, silently doing nothing when the context is null so callers can pass
 * a context that may be absent.
 */
package com.cyrevo.framework.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void showShortToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLongToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }
}

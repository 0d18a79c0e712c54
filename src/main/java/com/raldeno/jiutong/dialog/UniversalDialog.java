/*
 * A dialog whose content comes from a layout resource and is configured through a fluent Builder.
 * The Builder collects layout, size, gravity, cancel behaviour and bottom animation. create()
 * applies them in order: no title, content, cancelable flag, transparent background, window size
 * and placement, then show. After that, getView, setText and setOnClickListener look up views by
 * id inside that content.
 */
package com.raldeno.jiutong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 通用弹框：由 Builder 按布局创建，create() 时即显示
 */
public class UniversalDialog extends Dialog {

    public UniversalDialog(Context context) {
        super(context);
    }

    /**
     * The return type follows the caller's target type, so a wrong type fails with a
     * ClassCastException at the assignment, and an unknown id gives null.
     */
    public <T extends View> T getView(int viewId) {
        return findViewById(viewId);
    }

    /**
     * The id must exist and refer to a TextView, or this call throws.
     */
    public void setText(int viewId, String text) {
        TextView textView = findViewById(viewId);
        textView.setText(text);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        findViewById(viewId).setOnClickListener(listener);
    }

    public static class Builder {
        private Context mContext;
        private int mLayoutResId;
        /**
         * Defaults to wrapping the content; setFullWidth overrides only the width.
         */
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean mFullWidth = false;
        private boolean mFromBottom = false;
        private int mGravity = Gravity.CENTER;
        private boolean mCancelable = true;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * create() uses this id, so it must be set before create() is called.
         */
        public Builder setContentView(int layoutResId) {
            mLayoutResId = layoutResId;
            return this;
        }

        public Builder setWidthHeight(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public Builder setFullWidth() {
            mFullWidth = true;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * 从底部滑入
         */
        public Builder setFromBottom(boolean fromBottom) {
            // Changes only the window animation; the placement stays at mGravity, centred by
            // default, unless the two-argument overload also sets a gravity such as
            // Gravity.BOTTOM.
            mFromBottom = fromBottom;
            return this;
        }

        public Builder setFromBottom(boolean fromBottom, int gravity) {
            mFromBottom = fromBottom;
            mGravity = gravity;
            return this;
        }

        public UniversalDialog create() {
            UniversalDialog dialog = new UniversalDialog(mContext);
            // Must come before setContentView, because Android rejects window features requested
            // after the content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(mLayoutResId);
            dialog.setCancelable(mCancelable);
            Window window = dialog.getWindow();
            // A transparent background lets the layout's own shape and corners show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // Full width wins over any width given to setWidthHeight, while the height always
            // comes from mHeight.
            params.width = mFullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : mWidth;
            params.height = mHeight;
            params.gravity = mGravity;
            // Uses the platform input-method animation, which slides the window in from the bottom
            // edge.
            if (mFromBottom) {
                params.windowAnimations = android.R.style.Animation_InputMethod;
            }
            window.setAttributes(params);
            // The dialog is already visible when returned, so callers fill its views through
            // getView or setText after it has appeared.
            dialog.show();
            return dialog;
        }
    }
}

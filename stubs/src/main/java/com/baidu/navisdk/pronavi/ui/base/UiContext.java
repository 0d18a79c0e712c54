// Stand-in for the navigation SDK's UiContext (Baidu Navigation SDK internal class; the SDK is not served): the route-guide UI context, with its Android context and a
// dimension helper that reads the context's resources.
package com.baidu.navisdk.pronavi.ui.base;

import android.content.Context;

import com.baidu.navisdk.pronavi.base.BaseModel;

public class UiContext extends BaseModel {

    public static class DimensionHelper {
        private final Context mContext;

        DimensionHelper(Context context) {
            mContext = context;
        }

        public int getDimensionPixelSize(int resId) {
            return mContext.getResources().getDimensionPixelSize(resId);
        }
    }

    private final Context mContext;
    private final DimensionHelper mDimensionHelper;

    public UiContext(Context context) {
        mContext = context;
        mDimensionHelper = new DimensionHelper(context);
    }

    public Context getContext() {
        return mContext;
    }

    public DimensionHelper getDimensionHelper() {
        return mDimensionHelper;
    }
}

// Stand-in for the Baidu Navigation SDK's guidance engine (not served on Maven Central): there is no road route and
// nothing is spoken; the guidance view is a plain panel saying so, with a button that ends guidance.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

final class RouteGuideManagerStandIn implements IBNRouteGuideManager {

    static final RouteGuideManagerStandIn INSTANCE = new RouteGuideManagerStandIn();

    private OnNavigationListener mListener;

    private RouteGuideManagerStandIn() {
    }

    @Override
    public View onCreate(Activity activity, OnNavigationListener listener) {
        mListener = listener;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        TextView text = new TextView(activity);
        text.setText("导航中（替代实现：无导航引擎，不显示路线）");
        text.setTextColor(Color.DKGRAY);
        text.setGravity(Gravity.CENTER);
        root.addView(text);
        Button end = new Button(activity);
        end.setText("结束导航");
        end.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onNaviGuideEnd();
            }
        });
        root.addView(end);
        return root;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy(boolean isNeedDestroyRoute) {
        mListener = null;
    }

    @Override
    public void onBackPressed(boolean isFromOutside) {
    }
}

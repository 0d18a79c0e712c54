// Stand-in for the Baidu Map SDK's MapView (not served on Maven Central): a real FrameLayout that draws no map but
// holds a BaiduMap. The only children it shows are the views of the info windows the map shows.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap mMap = new BaiduMap(this);
    private boolean mScaleControlShown = true;
    private boolean mZoomControlsShown = true;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /**
     * Empty here, like onPause; the SDK's MapView resumes and pauses its map rendering in these.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mMap.destroy();
    }

    /**
     * This stub and showZoomControls only record the flag; the SDK's MapView shows or hides its
     * scale bar and zoom buttons.
     */
    public void showScaleControl(boolean show) {
        mScaleControlShown = show;
    }

    public void showZoomControls(boolean show) {
        mZoomControlsShown = show;
    }

    public boolean isScaleControlShown() {
        return mScaleControlShown;
    }

    public boolean isZoomControlsShown() {
        return mZoomControlsShown;
    }

    void showInfoWindowView(final View view) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // the SDK takes overlay changes from any thread; views change on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showInfoWindowView(view);
                }
            });
            return;
        }
        if (view == null) {
            return;
        }
        if (view.getParent() == this) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    void hideInfoWindowView(final View view) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    hideInfoWindowView(view);
                }
            });
            return;
        }
        if (view != null && view.getParent() == this) {
            removeView(view);
        }
    }
}

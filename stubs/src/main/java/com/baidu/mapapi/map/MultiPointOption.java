// Stand-in for the Baidu Map SDK's MultiPointOption (not served on Maven Central): records the points, icon,
// anchor, size and clickability of a MultiPoint overlay for BaiduMap.addOverlay.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class MultiPointOption extends OverlayOptions {

    List<MultiPointItem> mItems = new ArrayList<>();
    BitmapDescriptor mIcon;
    float mAnchorX = 0.5f;
    float mAnchorY = 0.5f;
    int mPointWidth;
    int mPointHeight;
    boolean mClickable = true;

    public MultiPointOption setMultiPointItems(List<MultiPointItem> items) {
        mItems = items == null ? new ArrayList<MultiPointItem>() : new ArrayList<>(items);
        return this;
    }

    public MultiPointOption setIcon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MultiPointOption setAnchor(float anchorX, float anchorY) {
        mAnchorX = anchorX;
        mAnchorY = anchorY;
        return this;
    }

    public MultiPointOption setPointSize(int width, int height) {
        mPointWidth = width;
        mPointHeight = height;
        return this;
    }

    public MultiPointOption setClickable(boolean clickable) {
        mClickable = clickable;
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new MultiPoint(this);
    }
}

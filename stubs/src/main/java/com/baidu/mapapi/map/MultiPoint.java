// Stand-in for the Baidu Map SDK's MultiPoint (not served on Maven Central): a set of same-icon points; keeps its
// items and clickability; draws nothing.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class MultiPoint extends Overlay {

    private final List<MultiPointItem> mItems;
    private final BitmapDescriptor mIcon;
    private boolean mClickable;

    MultiPoint(MultiPointOption options) {
        mItems = new ArrayList<>(options.mItems);
        mIcon = options.mIcon;
        mClickable = options.mClickable;
    }

    public List<MultiPointItem> getMultiPointItems() {
        return mItems;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }

    public boolean isClickable() {
        return mClickable;
    }
}

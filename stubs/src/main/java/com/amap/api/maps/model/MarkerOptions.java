// Stand-in for AMap's MarkerOptions (Gaode map SDK, not served on Maven Central): records a marker's position, icon,
// anchor, title, draggability and period for AMap.addMarker.
package com.amap.api.maps.model;

public class MarkerOptions {

    LatLng mPosition;
    BitmapDescriptor mIcon;
    float mAnchorU = 0.5f;
    float mAnchorV = 1.0f;
    String mTitle;
    boolean mDraggable;
    int mPeriod = 20;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        mDraggable = draggable;
        return this;
    }

    public MarkerOptions period(int period) {
        mPeriod = period;
        return this;
    }
}

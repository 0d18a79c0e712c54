// Stand-in for the Baidu Map SDK's Overlay (not served on Maven Central): something added to a BaiduMap
// (Marker, Polyline, MultiPoint); remove() takes it off that map.
package com.baidu.mapapi.map;

public abstract class Overlay {

    BaiduMap mMap;
    boolean mRemoved;

    public void remove() {
        if (mMap != null) {
            mMap.removeOverlay(this);
        }
        mRemoved = true;
    }

    public boolean isRemoved() {
        return mRemoved;
    }
}

// Stand-in for the Baidu Map SDK's MultiPointItem (not served on Maven Central): one point of a MultiPoint overlay.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MultiPointItem {

    private final LatLng mPoint;

    public MultiPointItem(LatLng point) {
        mPoint = point;
    }

    public LatLng getPoint() {
        return mPoint;
    }
}

// Stand-in for the Baidu Map SDK's PolylineOptions (not served on Maven Central): records the points, width and
// texture of a line for BaiduMap.addOverlay.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {

    List<LatLng> mPoints = new ArrayList<>();
    int mWidth = 5;
    BitmapDescriptor mCustomTexture;

    public PolylineOptions points(List<LatLng> points) {
        mPoints = points == null ? new ArrayList<LatLng>() : new ArrayList<>(points);
        return this;
    }

    public PolylineOptions width(int width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions customTexture(BitmapDescriptor texture) {
        mCustomTexture = texture;
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Polyline(this);
    }
}

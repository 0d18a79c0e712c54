// Stand-in for the Baidu Map SDK's Polyline (not served on Maven Central): keeps its points, width and texture;
// draws nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends Overlay {

    private final List<LatLng> mPoints;
    private final int mWidth;
    private final BitmapDescriptor mTexture;

    Polyline(PolylineOptions options) {
        mPoints = new ArrayList<>(options.mPoints);
        mWidth = options.mWidth;
        mTexture = options.mCustomTexture;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public int getWidth() {
        return mWidth;
    }

    public BitmapDescriptor getTexture() {
        return mTexture;
    }
}

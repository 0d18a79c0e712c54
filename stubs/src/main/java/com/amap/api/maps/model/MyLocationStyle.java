// Stand-in for AMap's MyLocationStyle (Gaode map SDK, not served on Maven Central): remembers how the "my location"
// dot would be drawn.
package com.amap.api.maps.model;

public class MyLocationStyle {

    private int mStrokeColor;
    private int mRadiusFillColor;
    private float mStrokeWidth;

    public MyLocationStyle strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        mRadiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        mStrokeWidth = width;
        return this;
    }
}

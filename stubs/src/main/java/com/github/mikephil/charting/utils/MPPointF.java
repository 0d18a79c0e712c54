// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting, not served on Maven Central): a plain
// x/y point, as the callers pass it to renderers.
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF() {
    }

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointF getInstance(float x, float y) {
        return new MPPointF(x, y);
    }
}

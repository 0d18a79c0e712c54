// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting, not served on Maven Central): holds the
// chart's content size and extra offsets; it does no matrix work.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
    private float mChartWidth;
    private float mChartHeight;

    /**
     * This only stores the size; MPAndroidChart also recomputes the content rectangle.
     */
    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
    }

    public float getChartWidth() {
        return mChartWidth;
    }

    public float getChartHeight() {
        return mChartHeight;
    }
}

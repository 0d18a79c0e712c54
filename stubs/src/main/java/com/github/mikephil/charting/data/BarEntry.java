// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting, not served on Maven Central): one bar
// (x position, height).
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}

// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting, not served on Maven Central): one pie
// slice value.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    public PieEntry(float value) {
        super(0f, value);
    }

    public float getValue() {
        return getY();
    }
}

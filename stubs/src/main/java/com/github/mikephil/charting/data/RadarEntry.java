// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting, not served on Maven Central): one radar
// axis value.
package com.github.mikephil.charting.data;

public class RadarEntry extends Entry {

    public RadarEntry(float value) {
        super(0f, value);
    }

    public float getValue() {
        return getY();
    }
}

// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting, not served on Maven Central): a radar
// series and its line width, held as plain values.
package com.github.mikephil.charting.data;

import java.util.List;

public class RadarDataSet extends DataSet<RadarEntry> {
    private float mLineWidth = 2.5f;

    public RadarDataSet(List<RadarEntry> yVals, String label) {
        super(yVals, label);
    }

    /**
     * Unclamped here; MPAndroidChart caps it at 10 dp.
     */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }
}

// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting, not served on Maven Central): a bar
// series (colours, value text) held as plain values.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }
}

// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting, not served on Maven Central): the bar
// data set type BarData holds.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {
}

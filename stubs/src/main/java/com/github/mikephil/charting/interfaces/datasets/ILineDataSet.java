// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting, not served on Maven Central): the line
// data set type LineData holds.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {
}

// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting, not served on Maven Central): what every
// data set offers to chart data.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    int getColor(int index);

    void setValueTextSize(float size);
}

// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting, not served on Maven Central): the one
// slice set of a pie chart.
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet dataSet) {
        super(dataSet);
    }
}

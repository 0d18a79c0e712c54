// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting, not served on Maven Central): the series
// of a radar chart.
package com.github.mikephil.charting.data;

public class RadarData extends ChartData<RadarDataSet> {

    public RadarData(RadarDataSet... dataSets) {
        super(dataSets);
    }
}

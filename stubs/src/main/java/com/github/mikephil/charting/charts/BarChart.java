// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting, not served on Maven Central): a bar chart view;
// it holds its BarData and draws nothing but its background.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean mFitBars = false;

    /**
     * Only stored here; MPAndroidChart uses it to widen the x range by half a bar width.
     */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }
}

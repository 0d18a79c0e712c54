// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting, not served on Maven Central): a radar chart
// view; it holds its RadarData, y axis and web colours and draws nothing but its background.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;

public class RadarChart extends Chart<RadarData> {
    private final YAxis mYAxis = new YAxis(YAxis.AxisDependency.LEFT);
    private int mWebColor;
    private int mWebColorInner;
    private float mInnerWebLineWidth = 1.5f;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    public void setWebColorInner(int color) {
        mWebColorInner = color;
    }

    /**
     * Stored as given, unlike MPAndroidChart, which converts the width from dp to pixels.
     */
    public void setWebLineWidthInner(float width) {
        mInnerWebLineWidth = width;
    }
}

// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting, not served on Maven Central): the value
// formatter the app subclasses; the defaults turn the value into text.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}

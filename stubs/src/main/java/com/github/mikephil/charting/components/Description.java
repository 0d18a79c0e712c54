// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting, not served on Maven Central): the chart
// description text, held as a plain value.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

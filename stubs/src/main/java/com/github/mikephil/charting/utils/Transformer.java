// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting, not served on Maven Central): a value-to-pixel
// transformer that only keeps its view port handler (the stand-in charts draw no data).
package com.github.mikephil.charting.utils;

public class Transformer {
    protected ViewPortHandler mViewPortHandler;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.mViewPortHandler = viewPortHandler;
    }
}

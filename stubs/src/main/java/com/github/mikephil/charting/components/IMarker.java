// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting, not served on Maven Central): the marker
// interface a chart accepts through setMarker.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Lacks MPAndroidChart's draw and offset-at-point methods.
 */
public interface IMarker {

    MPPointF getOffset();

    void refreshContent(Entry e, Highlight highlight);
}

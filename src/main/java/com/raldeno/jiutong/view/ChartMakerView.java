/*
 * Marker popup for the line chart. On each highlight it writes the selected entry's Y value into
 * tvContent and then calls the base refresh. Its offset places the box centred above the point.
 */
package com.raldeno.jiutong.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.raldeno.jiutong.R;

import java.text.DecimalFormat;

/**
 * 折线图点击后显示的数值提示框（布局中的 tvContent 显示所选点的数值），显示在所选点的正上方
 */
public class ChartMakerView extends MarkerView {

    private final TextView tvContent;
    /**
     * The pattern #.## prints at most two decimals and drops trailing zeros, so 3.456 shows as
     * 3.46 and 2.0 shows as 2.
     */
    private final DecimalFormat format = new DecimalFormat("#.##");

    public ChartMakerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (tvContent != null && e != null) {
            tvContent.setText(format.format(e.getY()));
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // 水平居中、位于点的上方
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}

/*
 * Builds a static dashboard screen with two MPAndroidChart charts. onCreateView inflates the
 * layout, hides the back control, sets the header title, then looks up each chart and passes it to
 * its init method, which configures axes, legend and description and then attaches hard-coded
 * data. Each chart field must be assigned before its init method runs, because initLineChart and
 * initPieChart read the fields directly. The line chart plots three series over six x positions
 * labelled from a string array. The pie chart plots seven slices, and a stateful formatter builds
 * their value labels.
 */
package com.raldeno.jiutong.safeFg;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.raldeno.jiutong.R;

import java.util.ArrayList;
import java.util.List;

public class AccessCodeFragment extends Fragment {
    private View mRootView;
    /**
     * Both chart fields are null until onCreateView assigns them; the init methods dereference
     * them without checks.
     */
    private LineChart accessCodeLc;
    private PieChart accessCodePc;
    private LinearLayout btnBack;
    private TextView vTitle;
    public AccessCodeFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_access_code, container, false);
        btnBack = mRootView.findViewById(R.id.btnBack);
        // INVISIBLE hides the back control but keeps its layout space, unlike GONE.
        btnBack.setVisibility(View.INVISIBLE);
        vTitle = mRootView.findViewById(R.id.vTitle);
        vTitle.setText("通行码");

        //折线图
        accessCodeLc = mRootView.findViewById(R.id.accessCodeLc);
        // Called only after accessCodeLc is assigned on the line above; initPieChart follows the
        // same order below.
        initLineChart();
        //饼图
        accessCodePc = mRootView.findViewById(R.id.accessCodePc);
        initPieChart();
        return mRootView;
    }

    private void initPieChart() {
        accessCodePc.getDescription().setEnabled(false);
        accessCodePc.getLegend().setEnabled(false);
        // The extra top and bottom offsets leave room for the value labels, which are drawn
        // outside the slices (see setYValuePosition below).
        accessCodePc.setExtraTopOffset(20);
        accessCodePc.setExtraBottomOffset(20);

        // Slice angles come from each value's share of the total: the seven values sum to 37, so
        // the first slice takes 7/37 of the circle.
        List<PieEntry> list = new ArrayList<>();
        list.add(new PieEntry(7));
        list.add(new PieEntry(5));
        list.add(new PieEntry(8));
        list.add(new PieEntry(7));
        list.add(new PieEntry(6));
        list.add(new PieEntry(1));
        list.add(new PieEntry(3));

        PieDataSet dataSet = new PieDataSet(list,"");
        // Colors are applied to entries by position, so the first color goes to the first entry,
        // and so on.
        int[] colors = new int[]{
                getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.green),
                getResources().getColor(R.color.black),
                getResources().getColor(R.color.orange),
                getResources().getColor(R.color.gray),
                getResources().getColor(R.color.red),
                getResources().getColor(R.color.title_color),
        };

        dataSet.setColors(colors);
        // The seven labels line up by order with the seven entries added above.
        String[] strs = new String[]{"超速：","疲劳：","打电话：","无运单行驶：","禁停区域：","卫星定位装置异常：","报警装置异常："};

        dataSet.setValueFormatter(new ValueFormatter() {

            // Starts at -1 so that the pre-increment on the first call yields index 0.
            private int indd = -1;

            @Override
            public String getFormattedValue(float value) {
                // The counter lives in the formatter and is shared by every call, so the label
                // depends on how many values were formatted before, not on the value. After the
                // seventh call it wraps, and the eighth call uses strs[0] again.
                if (++indd >= strs.length)
                    indd = 0;
                // Float concatenation prints one decimal, so the first slice reads strs[0] +
                // "7.0%".
                return strs[indd] + value + "%";
            }
        });
        dataSet.setSliceSpace(5f);
        dataSet.setSelectionShift(15f);
        // Values sit outside their slices with a connector line; the two settings after this one
        // set where that line starts and how long its first segment is.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueLinePart1OffsetPercentage(100);
        dataSet.setValueLinePart1Length(0.6f);
        dataSet.setValueTextSize(8f);
        // Disabling the hole draws a solid pie, and disabling rotation stops touch gestures from
        // spinning it.
        accessCodePc.setDrawHoleEnabled(false);
        accessCodePc.setRotationEnabled(false);

        PieData data = new PieData(dataSet);
        accessCodePc.setData(data);
    }


    private void initLineChart() {
        XAxis xAxis=accessCodeLc.getXAxis();
        // A granularity of 1 keeps axis labels on whole x values, which matches the integer index
        // lookup in the formatter below.
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        String[] weeks = {"02-15","02-16","02-17","02-18","02-19","02-20" };
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The cast truncates toward zero, so the x values 0..5 produced by the loop below
                // map to the six labels; any x outside that range would index past the array.
                return weeks[(int) value];
            }
        });
        xAxis.setDrawGridLines(false);//是否显示X坐标轴上的刻度网格线
        YAxis yAxis=accessCodeLc.getAxisLeft();
        YAxis rightAxis = accessCodeLc.getAxisRight();
        rightAxis.setEnabled(false);
        // Forcing 5 labels between 0 and 50 spaces them evenly at 12.5 apart: 0, 12.5, 25, 37.5
        // and 50.
        yAxis.setLabelCount(5, true);
        yAxis.setAxisMaximum(50f);
        yAxis.setAxisMinimum(0);
        yAxis.setDrawGridLines(false);

        Legend l = accessCodeLc.getLegend(); // 得到图例
        l.setEnabled(false); // 不显示图例

        Description description = accessCodeLc.getDescription();
        description.setEnabled(false);

        // Each array needs at least six values, because the loop below reads indices 0..5 from all
        // three arrays.
        float[] dats = new float[]{22f, 24f, 25f, 25f, 25f, 22f};
        float[] dats2 = new float[]{14f, 15f, 16f, 17f, 16f, 16f};
        float[] dats3 = new float[]{1f, 0f, 2f, 0f, 1f, 0f};

        List<Entry> list = new ArrayList<>();
        List<Entry> list2 = new ArrayList<>();
        List<Entry> list3 = new ArrayList<>();

        for (int i = 0; i < 6; i++) {
            list.add(new Entry(i, dats[i]));
            list2.add(new Entry(i, dats2[i]));
            list3.add(new Entry(i, dats3[i]));
        }
        LineDataSet dataSet = new LineDataSet(list, "");
        LineDataSet dataSet2 = new LineDataSet(list2, "");
        LineDataSet dataSet3 = new LineDataSet(list3, "");

        dataSet.setLineWidth(2f);
        dataSet2.setLineWidth(2f);
        dataSet3.setLineWidth(2f);

        dataSet.setColor(Color.GREEN);
        dataSet2.setColor(Color.YELLOW);
        dataSet3.setColor(Color.RED);

        dataSet.setDrawCircleHole(false);
        dataSet2.setDrawCircleHole(false);
        dataSet3.setDrawCircleHole(false);

        dataSet.setCircleHoleRadius(4);
        dataSet2.setCircleHoleRadius(4);
        dataSet3.setCircleHoleRadius(4);

        dataSet.setCircleColor(Color.GREEN);
        dataSet2.setCircleColor(Color.YELLOW);
        dataSet3.setCircleColor(Color.RED);

        // Cubic Bezier mode smooths each line into a curve; an intensity of 0.2 sets how strongly
        // it bends between points.
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER); // 设置显示曲线
        dataSet.setCubicIntensity(0.2f);

        dataSet2.setMode(LineDataSet.Mode.CUBIC_BEZIER); // 设置显示曲线
        dataSet2.setCubicIntensity(0.2f);

        dataSet3.setMode(LineDataSet.Mode.CUBIC_BEZIER); // 设置显示曲线
        dataSet3.setCubicIntensity(0.2f);

        LineData data = new LineData(dataSet,dataSet2,dataSet3);
        accessCodeLc.setData(data);
    }

}

/*
 * Shows one combined line and bar chart built from hard-coded values. onCreateView inflates the
 * layout and calls initViews, which sets up the header, finds the CombinedChart, configures the x
 * axis, both y axes, the description and the legend, and then calls loadData to attach data. Two
 * rate lines are plotted against the left axis (0 to 40) and two grouped bar series against the
 * right axis (60 to 180). All four series share six x positions labelled from a string array.
 * Every setup step runs inside one try block, so an exception logs the error and skips the steps
 * after it.
 */
package com.raldeno.jiutong.safeFg;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.raldeno.jiutong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class NetBillFragment extends Fragment {
    private View mRootView;
    private CombinedChart netBillLc;
    private LinearLayout btnBack;
    private TextView vTitle;

    public NetBillFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_net_bill, container, false);

        // Needs mRootView to be assigned first, because initViews looks up every view from it.
        initViews();

        return mRootView;
    }

    private void initViews() {
        btnBack = mRootView.findViewById(R.id.btnBack);
        btnBack.setVisibility(View.INVISIBLE);
        vTitle = mRootView.findViewById(R.id.vTitle);
        vTitle.setText("电子运单");

        netBillLc = mRootView.findViewById(R.id.netBillLc);

        // Axes, description and legend are configured before loadData attaches the data. If one
        // step throws, the remaining steps do not run.
        try {
            setXAxis();

            setYAxis();

            setDec();

            setLegend();

            loadData();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("2023", "initViews: " + e);
        }
    }

    private void setLegend() {

        Legend legend = netBillLc.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);

        legend.setXEntrySpace(15f);
        // Sets the horizontal and vertical gaps between legend entries, which are the two line and
        // two bar series.
        legend.setYEntrySpace(15f);

        legend.setTextSize(14f);

        legend.setYOffset(15f);
    }

    private void setDec() {
        Description d = netBillLc.getDescription();
        d.setEnabled(false);
    }

    private void loadData() {
        LineData lineData = getLineData();
        BarData barData = getBarData();

        //组合图：折线和柱状图
        CombinedData data = new CombinedData();
        // CombinedData stores line data and bar data in separate slots chosen by the argument
        // type, so the second setData call adds the bars instead of replacing the lines.
        data.setData(lineData);
        data.setData(barData);
        netBillLc.setData(data);
    }

    private void setYAxis() {
        YAxis mLeftAxis = netBillLc.getAxisLeft();
        YAxis mRightAxis = netBillLc.getAxisRight();

        mLeftAxis.setTextSize(11f);
        mLeftAxis.setAxisMinimum(0f);
        mLeftAxis.setAxisMaximum(40f);
        mLeftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The bottom label (0) is replaced with a unit sign; every other value prints as a
                // float, for example "10.0".
                return value == 0 ? "%" : value + "";
            }
        });

        mLeftAxis.setDrawLimitLinesBehindData(true);
        mLeftAxis.setXOffset(5f);

        mLeftAxis.setDrawGridLines(false);

        mRightAxis.setTextSize(11f);

        // The bar values range from 70 to 170, which fits inside the 60 to 180 span of the right
        // axis.
        mRightAxis.setAxisMaximum(180f);
        mRightAxis.setAxisMinimum(60f);

        mRightAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // As on the left axis, the label at the minimum (60) is replaced with a unit word.
                return value == 60f ? "条" : value + "";
            }
        });

        mRightAxis.setXOffset(5);

        mRightAxis.setDrawGridLines(false);

    }

    private void setXAxis() {
        XAxis xAxis = netBillLc.getXAxis();
        //X轴字体大小
        xAxis.setTextSize(11f);
        //X轴字体颜色
        xAxis.setTextColor(Color.BLUE);

        //X轴起止范围
        xAxis.setAxisMaximum(5 + 0.4f);
        // Padding of 0.4 on each side keeps the outer bar groups visible. groupBars below places
        // the first group's bars from -0.3 to 0.3 and the last group's bars from 4.7 to 5.3, both
        // inside -0.4..5.4.
        xAxis.setAxisMinimum(0 - 0.4f);

        String[] months = new String[]{"23-01",
                "23-02", "23-03", "23-04", "23-05", "23-06"};

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Truncation toward zero maps any label position in (-1, 6) to an index from 0 to
                // 5; a position outside that range would fall outside the array.
                return months[(int) value];
            }
        });

        //X轴显示位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setDrawGridLines(false);
    }

    public LineData getLineData() {
        // Both arrays hold six values, one per x position 0..5, read by the loop below.
        float[] dats = new float[]{25f, 22f, 27f, 30f, 25f, 20f};
        float[] numDats = new float[]{28f, 24f, 22f, 25f, 30f, 32f};
        List<Entry> mEntryList = new ArrayList<>();
        List<Entry> numList = new ArrayList<>();

        for (int i = 0; i < 6; i++) {
            mEntryList.add(new Entry(i, dats[i]));
            numList.add(new Entry(i, numDats[i]));
        }
        //一个LineDataSet就是一条线
        LineDataSet lineDataSet1 = new LineDataSet(mEntryList, "完成率");
        LineDataSet lineDataSet2 = new LineDataSet(numList, "覆盖率");
        lineDataSet1.setDrawCircleHole(false);
        lineDataSet1.setCircleColor(Color.BLUE);
        lineDataSet1.setCircleRadius(3f);
        lineDataSet1.setColor(Color.BLUE);
        lineDataSet1.setLineWidth(2f);
        lineDataSet1.setForm(Legend.LegendForm.LINE);//图例形状
        // A larger form size makes the line sample in the legend longer than the bar squares,
        // which use size 15.
        lineDataSet1.setFormSize(25f);//图例大小
        lineDataSet1.setValueTextColor(Color.BLUE);

        /*
         **   设置曲线展示为圆滑曲线（如果不设置则默认折线）
         */
        lineDataSet1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet1.setCubicIntensity(0.2f);

        lineDataSet2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet2.setCubicIntensity(0.2f);
        lineDataSet2.setDrawCircleHole(false);
        lineDataSet2.setCircleColor(Color.RED);
        lineDataSet2.setCircleRadius(3f);
        lineDataSet2.setColor(Color.RED);
        lineDataSet2.setLineWidth(2f);//线宽
        lineDataSet2.setForm(Legend.LegendForm.LINE);
        lineDataSet2.setFormSize(25f);
        lineDataSet2.setValueTextColor(Color.RED);
        return new LineData(lineDataSet1, lineDataSet2);
    }

    public BarData getBarData() {
        float[] dats = new float[]{80f, 90f, 120f, 170f, 100f, 110f};
        float[] numDats = new float[]{70f, 70f, 90f, 130f, 80f, 85f};
        List<BarEntry> mEntryList = new ArrayList<>();
        List<BarEntry> numList = new ArrayList<>();

        for (int i = 0; i < 6; i++) {

            mEntryList.add(new BarEntry(i, dats[i]));
            numList.add(new BarEntry(i, numDats[i]));
        }
        BarDataSet barDataSet = new BarDataSet(mEntryList, "有效运单");
        barDataSet.setColor(Color.GREEN);
        barDataSet.setValueTextColor(Color.GREEN);
        barDataSet.setFormSize(15.f);
        BarDataSet barDataSet2 = new BarDataSet(numList, "完成运单");
        barDataSet2.setFormSize(15.f);


        /*
        柱状数据对应右侧的轴
         */
        barDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        // Mapping the bars to the right axis scales their values of 70 to 170 against 60..180
        // instead of the left axis's 0..40.
        barDataSet2.setAxisDependency(YAxis.AxisDependency.RIGHT);

        BarData barData = new BarData(barDataSet, barDataSet2);

        // The bar width must be set before groupBars, because groupBars reads it to position the
        // bars.
        barData.setBarWidth(0.3f);

        // With two sets, a bar width of 0.3, a bar space of 0 and a group space of 0.4, each group
        // spans 1.0. Group 0 therefore runs from -0.5 to 0.5, and its two bars are centred at
        // -0.15 and 0.15 around x = 0.
        barData.groupBars(-0.5f, 0.4f, 0.0f);

        return barData;
    }

}

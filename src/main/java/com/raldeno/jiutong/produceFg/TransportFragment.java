/*
 * Shows four charts: two bar charts of signed percentages and two line charts that each compare
 * two series, all filled from hard-coded arrays. onCreateView inflates the layout and calls
 * initView, which looks up the views and then runs setLegend, setYAxis, setXAxis and loadData in
 * that order. The bar charts use CustomBarDataSet, so bars above zero draw in the first color and
 * the rest in the second. Each x-axis formatter maps indices 0 to 5 to fixed day labels. Each
 * chart then pins its visible x range to the whole axis span so the full axis stays on screen.
 */
package com.raldeno.jiutong.produceFg;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.raldeno.jiutong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds its charts once, when the view is created; nothing here reloads or updates them
 * afterward.
 */
public class TransportFragment extends Fragment {


    /**
     * Set in onCreateView before initView runs; every findViewById in initView searches this view.
     */
    private View mRootView;
    private TextView vTitle;
    private LinearLayout btnBack;
    /**
     * Bar charts for signed percentage values; the setup methods dereference these, so they must
     * be looked up first.
     */
    private BarChart dayRun,dayMileage;
    /**
     * Line charts that each draw two series over the same six x positions.
     */
    private LineChart dayRunLine,dayMileageLine;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * attachToRoot is false because the fragment framework adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_transport, container, false);
        initView();
        return mRootView;
    }

    /**
     * The four chart lookups must come before the setup calls, which would otherwise dereference
     * null fields.
     */
    private void initView(){
        btnBack = mRootView.findViewById(R.id.btnBack);
        // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
        btnBack.setVisibility(View.INVISIBLE);
        vTitle = mRootView.findViewById(R.id.vTitle);
        vTitle.setText("车辆运力");
        dayRun = mRootView.findViewById(R.id.dayRun);
        dayMileage = mRootView.findViewById(R.id.dayMileage);
        dayRunLine = mRootView.findViewById(R.id.dayRunLine);
        dayMileageLine = mRootView.findViewById(R.id.dayMileageLine);
        setLegend();
        setYAxis();
        setXAxis();
        loadData();
    }

    /**
     * Turns off the legend and the description text on all four charts, so the data set labels are
     * never drawn.
     */
    private void setLegend(){
        dayRun.getLegend().setEnabled(false);
        dayRun.getDescription().setEnabled(false);

        dayMileage.getLegend().setEnabled(false);
        dayMileage.getDescription().setEnabled(false);

        dayRunLine.getLegend().setEnabled(false);
        dayRunLine.getDescription().setEnabled(false);

        dayMileageLine.getLegend().setEnabled(false);
        dayMileageLine.getDescription().setEnabled(false);
    }

    private void setYAxis(){
        YAxis rightAxis = dayRun.getAxisRight();
        //隐藏右侧Y轴
        rightAxis.setEnabled(false);

        // The fixed range from -50 to 50 keeps zero mid-height, so positive and negative bars have
        // equal room. The data runs from -30.73 to 12.64, inside these bounds.
        YAxis leftAxis = dayRun.getAxisLeft();
        leftAxis.setTextSize(12f);
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setAxisMaximum(50f);
        leftAxis.setAxisMinimum(-50f);
        // A span of 100 with 11 labels gives steps of 10; false lets the library adjust the count
        // instead of forcing it.
        leftAxis.setLabelCount(11, false);
        //绘制网格线
        leftAxis.setDrawGridLines(true);
        // Draws a line at y = 0 that separates bars above zero from bars below it.
        leftAxis.setDrawZeroLine(true);
        //是否把顶部的数值也绘制
        leftAxis.setDrawTopYLabelEntry(true);


        YAxis dayMileageRightAxis = dayMileage.getAxisRight();
        //隐藏右侧Y轴
        dayMileageRightAxis.setEnabled(false);

        // Same fixed -50 to 50 scale as the first bar chart, so both bar charts read on one scale.
        YAxis dayMileageLeftAxis = dayMileage.getAxisLeft();
        dayMileageLeftAxis.setTextSize(12f);
        dayMileageLeftAxis.setTextColor(Color.BLACK);
        dayMileageLeftAxis.setAxisMaximum(50f);
        dayMileageLeftAxis.setAxisMinimum(-50f);
        dayMileageLeftAxis.setLabelCount(11, false);
        //绘制网格线
        dayMileageLeftAxis.setDrawGridLines(true);
        dayMileageLeftAxis.setDrawZeroLine(true);
        //是否把顶部的数值也绘制
        dayMileageLeftAxis.setDrawTopYLabelEntry(true);


        //隐藏右侧Y轴
        YAxis RunLineRightAxis = dayRunLine.getAxisRight();
        RunLineRightAxis.setEnabled(false);

        YAxis RunLineLeftAxis = dayRunLine.getAxisLeft();
        RunLineLeftAxis.setTextSize(12f);
        RunLineLeftAxis.setTextColor(Color.BLACK);
        // Line charts use 0 to 100 instead, with 6 labels giving steps of 20; their values lie
        // between 84 and 92.
        RunLineLeftAxis.setAxisMaximum(100f);
        RunLineLeftAxis.setAxisMinimum(0f);
        RunLineLeftAxis.setLabelCount(6, false);
        //隐藏网格线
        RunLineLeftAxis.setDrawGridLines(false);
        RunLineLeftAxis.setDrawZeroLine(true);
        RunLineLeftAxis.setDrawTopYLabelEntry(true);


        //隐藏右侧Y轴
        YAxis dayMileageLRightAxis = dayMileageLine.getAxisRight();
        dayMileageLRightAxis.setEnabled(false);

        YAxis dayMileageLineLeftAxis = dayMileageLine.getAxisLeft();
        dayMileageLineLeftAxis.setTextSize(12f);
        dayMileageLineLeftAxis.setTextColor(Color.BLACK);
        dayMileageLineLeftAxis.setAxisMaximum(100f);
        dayMileageLineLeftAxis.setAxisMinimum(0f);
        dayMileageLineLeftAxis.setLabelCount(6, false);
        //隐藏网格线
        dayMileageLineLeftAxis.setDrawGridLines(false);
        dayMileageLineLeftAxis.setDrawZeroLine(true);
        //是否把顶部的数值也绘制
        dayMileageLineLeftAxis.setDrawTopYLabelEntry(true);

    }

    /**
     * All four x axes get bottom placement, no grid or axis line, and a formatter that turns
     * indices into day labels.
     */
    private void setXAxis(){
        XAxis dayRunXAxis = dayRun.getXAxis();
        dayRunXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //不绘制网格线
        dayRunXAxis.setDrawGridLines(false);
        //设置X轴标签个数
        dayRunXAxis.setLabelCount(6,false);
        // A granularity of 1 keeps label spacing from dropping below one index, so the formatter
        // never gets fractions between neighbouring bars.
        dayRunXAxis.setGranularity(1f);
        dayRunXAxis.setTextSize(12f);
        //隐藏X轴横线
        dayRunXAxis.setDrawAxisLine(false);
        dayRunXAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The cast truncates toward zero: 2.0 gives "02-23", and -0.3 also gives 0. Values
                // of 6 or more, or -1 or less, fall back to the default formatting.
                int v = (int) value;
                if (v == 0) {
                    return "02-21";
                } else if (v == 1) {
                    return "02-22";
                }else if (v == 2){
                    return "02-23";
                }else if (v == 3){
                    return "02-24";
                }else if (v == 4){
                    return "02-25";
                }else if (v == 5){
                    return "02-26";
                }
                return super.getFormattedValue(value);
            }
        });

        XAxis dayMileageXAxis = dayMileage.getXAxis();
        dayMileageXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //不绘制网格线
        dayMileageXAxis.setDrawGridLines(false);
        //设置X轴标签个数
        dayMileageXAxis.setLabelCount(6,false);
        dayMileageXAxis.setGranularity(1f);
        dayMileageXAxis.setTextSize(12f);
        //隐藏X轴横线
        dayMileageXAxis.setDrawAxisLine(false);
        dayMileageXAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int v = (int) value;
                if (v == 0) {
                    return "02-21";
                } else if (v == 1) {
                    return "02-22";
                }else if (v == 2){
                    return "02-23";
                }else if (v == 3){
                    return "02-24";
                }else if (v == 4){
                    return "02-25";
                }else if (v == 5){
                    return "02-26";
                }
                return super.getFormattedValue(value);
            }
        });


        XAxis dayRunLineXAxis = dayRunLine.getXAxis();
        dayRunLineXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //不绘制网格线
        dayRunLineXAxis.setDrawGridLines(false);
        //设置X轴标签个数
        dayRunLineXAxis.setLabelCount(6,false);
        dayRunLineXAxis.setGranularity(1f);
        dayRunLineXAxis.setTextSize(12f);
        //隐藏X轴横线
        dayRunLineXAxis.setDrawAxisLine(false);
        // Half a unit of padding on each side, -0.5 to 5.5, keeps the points at 0 and 5 off the
        // chart edges.
        dayRunLineXAxis.setAxisMaximum(5.5f);
        dayRunLineXAxis.setAxisMinimum(-0.5f);

        // Same index-to-label scheme as the bar charts, with a different run of day labels.
        dayRunLineXAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int v = (int) value;
                if (v == 0) {
                    return "03-06";
                } else if (v == 1) {
                    return "03-07";
                }else if (v == 2){
                    return "03-08";
                }else if (v == 3){
                    return "03-09";
                }else if (v == 4){
                    return "03-10";
                }else if (v == 5){
                    return "03-11";
                }
                return super.getFormattedValue(value);
            }
        });

        XAxis dayMileageLineXAxis = dayMileageLine.getXAxis();
        dayMileageLineXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //不绘制网格线
        dayMileageLineXAxis.setDrawGridLines(false);
        //设置X轴标签个数
        dayMileageLineXAxis.setLabelCount(6,false);
        dayMileageLineXAxis.setGranularity(1f);
        dayMileageLineXAxis.setTextSize(12f);
        //隐藏X轴横线
        dayMileageLineXAxis.setDrawAxisLine(false);
        dayMileageLineXAxis.setAxisMaximum(5.5f);
        dayMileageLineXAxis.setAxisMinimum(-0.5f);

        dayMileageLineXAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int v = (int) value;
                if (v == 0) {
                    return "03-06";
                } else if (v == 1) {
                    return "03-07";
                }else if (v == 2){
                    return "03-08";
                }else if (v == 3){
                    return "03-09";
                }else if (v == 4){
                    return "03-10";
                }else if (v == 5){
                    return "03-11";
                }
                return super.getFormattedValue(value);
            }
        });
    }

    /**
     * Builds and attaches each chart's data. It runs after the axis setup, so the visible-range
     * calls read axes that are already configured.
     */
    private void loadData(){
        // Extra padding in the order left, top, right, bottom, which gives room to the value
        // labels drawn above and below the bars.
        dayRun.setExtraOffsets(10f,5f,10f,5f);

        //动画
        dayRun.animateXY(1000,1000);
        dayRun.setFitBars(true);

        //柱状图的假数据
        float[] datas = {12.64f,-7.29f,-5.56f,-2f,-19.15f,12.64f};
        List<BarEntry> barEntries=new ArrayList<>();
        for(int i=0;i<datas.length;i++){
            barEntries.add(new BarEntry(i,datas[i]));
        }


        // This takes the same list that holds the entries, so getColor reads the values shown
        // here.
        CustomBarDataSet barDataSet= new CustomBarDataSet(barEntries,"同比");
        // The order matters: index 0 goes to bars above zero and index 1 to the rest.
        barDataSet.setColors( new int[]{Color.parseColor("#ff0000"), Color.parseColor("#117C11")});

        barDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value)  {
                // -7.29 becomes "-7.29%". String.format without a Locale uses the device's
                // default, so the decimal separator can differ by locale.
                return String.format("%.2f", value) + "%";
            }
        });
        BarData barData=new BarData(barDataSet);
        //设置条目所占宽度（小于1）
        barData.setBarWidth(0.6f);
        barData.setValueTextSize(13f);
        dayRun.setData(barData);

        // Setting maximum and minimum to the full x-axis span fixes the viewport so all six
        // points from 0 to 5 stay visible.
        dayRun.setVisibleXRangeMaximum(dayRun.getXAxis().getAxisMaximum() - dayRun.getXAxis().getAxisMinimum());
        dayRun.setVisibleXRangeMinimum(dayRun.getXAxis().getAxisMaximum() - dayRun.getXAxis().getAxisMinimum());

        dayMileage.setExtraOffsets(10f,5f,10f,5f);

        //动画
        dayMileage.animateXY(1000,1000);
        dayMileage.setFitBars(true);

        //柱状图的假数据
        float[] mileageDatas = {8.07f,-5.74f,-0.02f,-14.58f,-21.42f,-30.73f};
        List<BarEntry> mileageBarEntries=new ArrayList<>();
        for(int i=0;i<mileageDatas.length;i++){
            mileageBarEntries.add(new BarEntry(i,mileageDatas[i]));
        }


        // The label is never shown, because setLegend disabled this chart's legend.
        CustomBarDataSet mileageBarDataSet= new CustomBarDataSet(mileageBarEntries,"同比");
        mileageBarDataSet.setColors( new int[]{Color.parseColor("#ff0000"), Color.parseColor("#117C11")});

        mileageBarDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value)  {
                return String.format("%.2f", value) + "%";
            }
        });
        BarData mileageBarData=new BarData(mileageBarDataSet);
        //设置条目所占宽度（小于1）
        mileageBarData.setBarWidth(0.6f);
        mileageBarData.setValueTextSize(13f);
        dayMileage.setData(mileageBarData);

        // Same pinning as the first bar chart. It is read after setData, so the span reflects this
        // chart's loaded entries.
        dayMileage.setVisibleXRangeMaximum(dayMileage.getXAxis().getAxisMaximum() - dayMileage.getXAxis().getAxisMinimum());
        dayMileage.setVisibleXRangeMinimum(dayMileage.getXAxis().getAxisMaximum() - dayMileage.getXAxis().getAxisMinimum());




        //折线图
        dayRunLine.setExtraOffsets(10f,5f,10f,5f);
        //设置动画效果
        dayRunLine.animateXY(1000, 1000);

        ////模拟数据
        float[] RunLineDatas = {88f,87f,86f,90f,92f,88f};
        // Paired by index with RunLineDatas: entry i of each array becomes one point at x = i on
        // the two lines.
        float[] RunLineCompareDatas = {88f,89f,87f,92f,91f,84f};
        List<Entry> RunLineEntries= new ArrayList<>();
        List<Entry> RunLineCompareEntries= new ArrayList<>();

        // The loop bound comes from the first array only, so the comparison array must be at least
        // as long.
        for(int i=0;i<RunLineDatas.length;i++){
            RunLineEntries.add(new Entry(i,RunLineDatas[i]));
            RunLineCompareEntries.add(new Entry(i,RunLineCompareDatas[i]));
        }
        // Empty labels are never shown because the legend is disabled.
        LineDataSet RunLineSet = new LineDataSet(RunLineEntries,"");
        LineDataSet RunLineCompareSet = new LineDataSet(RunLineCompareEntries,"");

        //设置数据
        //设置圆点半径
        RunLineSet.setCircleRadius(3f);
        //设置曲线宽度
        RunLineSet.setLineWidth(1f);
        //设置曲线值的圆点是实心
        RunLineSet.setDrawCircleHole(false);
        // A single color in the array applies to every point circle on this line.
        RunLineSet.setCircleColors(new int[]{Color.BLUE});
        //设置曲线值的折线
        RunLineSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        // Cubic intensity only affects CUBIC_BEZIER mode; 0.2 controls how strongly the curve
        // bends between points.
        RunLineSet.setCubicIntensity(0.2f);
        //是否填充颜色
        RunLineSet.setDrawFilled(false);
        RunLineSet.setColor(Color.BLUE);



        //设置数据
        //设置圆点半径
        RunLineCompareSet.setCircleRadius(3f);
        //设置曲线宽度
        RunLineCompareSet.setLineWidth(1f);
        //设置曲线值的圆点是实心
        RunLineCompareSet.setDrawCircleHole(false);
        RunLineCompareSet.setCircleColors(new int[]{Color.parseColor("#D5912E")});
        //设置曲线值的折线
        RunLineCompareSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        RunLineCompareSet.setCubicIntensity(0.2f);
        RunLineCompareSet.setDrawFilled(false);
        RunLineCompareSet.setColor(Color.parseColor("#D5912E"));
        // Both sets are drawn on the same left axis; the first is the main series and the second
        // the comparison series.
        LineData RunLineData = new LineData(RunLineSet,RunLineCompareSet);
        dayRunLine.setData(RunLineData);


        // The axis was fixed at -0.5 to 5.5 in setXAxis, so the span is 6.0 and all six points
        // stay visible.
        dayRunLine.setVisibleXRangeMaximum(dayRunLine.getXAxis().getAxisMaximum() - dayRunLine.getXAxis().getAxisMinimum());
        dayRunLine.setVisibleXRangeMinimum(dayRunLine.getXAxis().getAxisMaximum() - dayRunLine.getXAxis().getAxisMinimum());


        dayMileageLine.setExtraOffsets(10f,5f,10f,5f);
        //设置动画效果
        dayMileageLine.animateXY(1000, 1000);

        ////模拟数据
        float[] MileageLineDatas = {88f,87f,86f,90f,92f,88f};
        // Holds the same numbers as the run-line arrays, so both line charts draw identical shapes
        // in different colors.
        float[] MileageLineCompareDatas = {88f,89f,87f,92f,91f,84f};
        List<Entry> MileageLineEntries= new ArrayList<>();
        List<Entry> MileageLineCompareEntries= new ArrayList<>();

        // As above, the comparison array must be at least as long as MileageLineDatas.
        for(int i=0;i<MileageLineDatas.length;i++){
            MileageLineEntries.add(new Entry(i,MileageLineDatas[i]));
            MileageLineCompareEntries.add(new Entry(i,MileageLineCompareDatas[i]));
        }
        LineDataSet MileageLineSet = new LineDataSet(MileageLineEntries,"");
        LineDataSet MileageLineCompareSet = new LineDataSet(MileageLineCompareEntries,"");

        //设置数据
        //设置圆点半径
        MileageLineSet.setCircleRadius(3f);
        //设置曲线宽度
        MileageLineSet.setLineWidth(1f);
        //设置曲线值的圆点是实心
        MileageLineSet.setDrawCircleHole(false);
        MileageLineSet.setCircleColors(new int[]{Color.parseColor("#167bf9")});
        //设置曲线值的折线
        MileageLineSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        MileageLineSet.setCubicIntensity(0.2f);
        //是否填充颜色
        MileageLineSet.setDrawFilled(false);
        MileageLineSet.setColor(Color.parseColor("#167bf9"));



        //设置数据
        //设置圆点半径
        MileageLineCompareSet.setCircleRadius(3f);
        //设置曲线宽度
        MileageLineCompareSet.setLineWidth(1f);
        //设置曲线值的圆点是实心
        MileageLineCompareSet.setDrawCircleHole(false);
        MileageLineCompareSet.setCircleColors(new int[]{Color.GREEN});
        //设置曲线值的折线
        MileageLineCompareSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        MileageLineCompareSet.setCubicIntensity(0.2f);
        MileageLineCompareSet.setDrawFilled(false);
        MileageLineCompareSet.setColor(Color.GREEN);
        // Both series share this chart's 0 to 100 left axis and the -0.5 to 5.5 x axis.
        LineData MileageLineData = new LineData(MileageLineSet,MileageLineCompareSet);
        dayMileageLine.setData(MileageLineData);


        // Span 5.5 − (−0.5) = 6, so zooming and scrolling cannot hide any of the six points.
        dayMileageLine.setVisibleXRangeMaximum(dayMileageLine.getXAxis().getAxisMaximum() - dayMileageLine.getXAxis().getAxisMinimum());
        dayMileageLine.setVisibleXRangeMinimum(dayMileageLine.getXAxis().getAxisMaximum() - dayMileageLine.getXAxis().getAxisMinimum());

    }
}

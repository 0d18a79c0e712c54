/*
 * Shows a statistics screen with two MPAndroidChart bar charts filled with fixed sample data.
 * onCreateView inflates the layout and then calls initViews, which finds the header and chart
 * views in mRootView and configures each chart. The two chart setup methods are identical apart
 * from the chart they target. Each one puts six bars at x positions 0 to 5, labels those positions
 * with fixed strings, and clamps the left y-axis to -20..20. It also turns off the legend, the
 * description, the right axis and the grid lines.
 */
package com.raldeno.jiutong.safeFg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.raldeno.jiutong.R;

import java.util.ArrayList;
import java.util.List;

public class StatisticalAnalysisFragment extends Fragment {
    /**
     * Inflated root layout, assigned in onCreateView and read by initViews; it is null until
     * onCreateView runs.
     */
    private View mRootView;
    private LinearLayout btnBack;
    private TextView vTitle;
    //疲劳报警停时停时段分布柱状图
    private BarChart fatigueBarChart;
    //超速报警速度变化曲线柱状图
    private BarChart overSpeedBarChart;
    public StatisticalAnalysisFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns this view and the FragmentManager
        // attaches it to the container itself.
        mRootView = inflater.inflate(R.layout.fragment_statistical_analysis, container, false);
        // Must run after mRootView is assigned, because every findViewById in initViews goes
        // through it.
        initViews();
        return mRootView;
    }

    private void initViews() {
        btnBack = mRootView.findViewById(R.id.btnBack);
        // INVISIBLE rather than GONE keeps the back button's space in the header, so the title
        // does not shift.
        btnBack.setVisibility(View.INVISIBLE);
        vTitle = mRootView.findViewById(R.id.vTitle);
        vTitle.setText("统计分析");

        fatigueBarChart = mRootView.findViewById(R.id.fatigueBc);
        overSpeedBarChart = mRootView.findViewById(R.id.overSpeedBc);

        // Both charts are configured at view creation, so recreating the view rebuilds their data
        // from scratch.
        initBarChartDataFatigue();
        initBarChartDataOverSpeed();
    }

    /**
     * 初始化超速报警速度变化曲线柱状图数据
     */
    private void initBarChartDataOverSpeed() {
        XAxis xAxis = overSpeedBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //显示多少个横坐标
        xAxis.setLabelCount( 6);
        xAxis.setDrawGridLines( false);//不显示格子
        //设置x轴显示的值
        xAxis.setValueFormatter( new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value == 0){
                    return "2022-01";
                } else if (value == 1){
                    return "2022-02";
                } else if (value == 2){
                    return "2022-03";
                } else if (value == 3){
                    return "2022-04";
                } else if (value == 4){
                    return "2022-05";
                } else if (value == 5){
                    return "2022-06";
                }
                return "";
            }
        });
        YAxis yAxisLeft = overSpeedBarChart.getAxisLeft();
        // The fixed range -20..20 holds every bar in the data below (largest magnitude 13) and
        // keeps zero in the middle. A value beyond ±20 would be drawn outside the axis range.
        yAxisLeft.setAxisMaximum(20);
        yAxisLeft.setAxisMinimum(-20);
        yAxisLeft.setDrawGridLines( false);//不显示格子
        //隐藏图例
        Legend legend = overSpeedBarChart.getLegend();
        legend.setEnabled(false);
        //设置描述
        Description description = overSpeedBarChart.getDescription();
        description.setEnabled(false);
        //隐藏右侧y轴
        overSpeedBarChart.getAxisRight().setEnabled(false);
        //创建arraylist
        List<BarEntry> yVals = new ArrayList<BarEntry>();
        // Each entry is (x index, bar height); the x index must stay within 0..5 for the formatter
        // above to give it a label.
        yVals.add(new BarEntry(0, 5));
        yVals.add(new BarEntry(1, 10));
        yVals.add(new BarEntry(2, 13));
        yVals.add(new BarEntry(3, -5));
        yVals.add(new BarEntry(4, -10));
        yVals.add(new BarEntry(5, -13));
        // An empty label is enough because the legend that would display it is disabled.
        BarDataSet barDataSet = new BarDataSet(yVals,"");
        //创建数据对象
        BarData barData = new BarData(barDataSet);
        overSpeedBarChart.setData(barData);
    }

    /**
     * 初始化疲劳报警停时停时段分布柱状图数据
     */
    private void initBarChartDataFatigue() {
        // Uses the same axis, formatter and sample data as the over-speed chart, so a change to
        // the labels or the range must be made in both methods.
        XAxis xAxis = fatigueBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //显示多少个横坐标
        xAxis.setLabelCount( 6);
        xAxis.setDrawGridLines( false);//不显示格子
        //设置x轴显示的值
        xAxis.setValueFormatter( new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value == 0){
                    return "2022-01";
                } else if (value == 1){
                    return "2022-02";
                } else if (value == 2){
                    return "2022-03";
                } else if (value == 3){
                    return "2022-04";
                } else if (value == 4){
                    return "2022-05";
                } else if (value == 5){
                    return "2022-06";
                }
                return "";
            }
        });
        YAxis yAxis = fatigueBarChart.getAxisLeft();
        // Same -20..20 clamp as the other chart; the negative entries below (-5, -10, -13) rely on
        // the minimum being below zero.
        yAxis.setAxisMaximum(20);
        yAxis.setAxisMinimum(-20);
        yAxis.setDrawGridLines( false);//不显示格子
        //隐藏图例
        Legend legend = fatigueBarChart.getLegend();
        legend.setEnabled(false);
        //设置描述
        Description description = fatigueBarChart.getDescription();
        description.setEnabled(false);
        //隐藏右侧y轴
        fatigueBarChart.getAxisRight().setEnabled(false);
        //创建arraylist
        List<BarEntry> yVals = new ArrayList<BarEntry>();
        // Hard-coded heights; x values 0..5 line up one-to-one with the formatter's six labels.
        yVals.add(new BarEntry(0, 5));
        yVals.add(new BarEntry(1, 10));
        yVals.add(new BarEntry(2, 13));
        yVals.add(new BarEntry(3, -5));
        yVals.add(new BarEntry(4, -10));
        yVals.add(new BarEntry(5, -13));
        BarDataSet barDataSet = new BarDataSet(yVals,"");
        //创建数据对象
        BarData barData = new BarData(barDataSet);
        fatigueBarChart.setData(barData);
    }
}

/*
 * Displays a radar chart comparing two five-point series and a six-bar chart, all built from
 * hard-coded values. onCreateView only inflates the layout, looks up the two charts and sets the
 * header. The charts are filled later in onActivityCreated, which relies on the fields assigned in
 * onCreateView. Both charts label their x positions through formatters that compare exact whole
 * values against fixed strings and return an empty string for any other value.
 */
package com.raldeno.jiutong.safeFg;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.raldeno.jiutong.R;

import java.util.ArrayList;
import java.util.List;

public class NetControlFragment extends Fragment {
    private RadarChart radar;
    View mRootView;
    /**
     * Both lists are created fresh each time initRadarData runs, and each holds one value per
     * radar spoke.
     */
    List<RadarEntry> list;
    List<RadarEntry> list2;
    private BarChart barChart;
    private LinearLayout btnBack;
    private TextView vTitle;

    public NetControlFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_net_control, container, false);
        // radar and barChart must be assigned here, because onActivityCreated configures them
        // after the view has been created.
        radar=mRootView.findViewById(R.id.netControlRc);
        barChart=mRootView.findViewById(R.id.netControlBc);
        btnBack = mRootView.findViewById(R.id.btnBack);
        btnBack.setVisibility(View.INVISIBLE);
        vTitle = mRootView.findViewById(R.id.vTitle);
        vTitle.setText("联网联控");
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so both chart references are already set.
        initRadarData();
        initBarChartData();
    }

    private void initBarChartData() {
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Six labels for the six bars at x = 0..5.
        xAxis.setLabelCount(6);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Exact float comparison matches the bar positions 0 to 5. Any other position,
                // such as 0.5, gets an empty label.
                if(value==0){
                    return "2022-01";
                }else if(value==1){
                    return "2022-02";
                }else if(value==2){
                    return "2022-03";
                }else if(value==3){
                    return "2022-04";
                }else if(value==4){
                    return "2022-05";
                }else if(value==5){
                    return "2022-06";
                }
                return "";
            }
        });
        YAxis yAxis=barChart.getAxisLeft();
        // A maximum of 20 sits above the tallest bar (13); no minimum is set here.
        yAxis.setAxisMaximum(20f);
        yAxis.setDrawGridLines(false);
        barChart.getLegend().setEnabled(false);
        barChart.getDescription().setEnabled(false);
        barChart.getAxisRight().setEnabled(false);
        List<BarEntry> entries=new ArrayList<>();
        entries.add(new BarEntry(0f,5f));
        entries.add(new BarEntry(1f,10f));
        entries.add(new BarEntry(2f,13f));
        entries.add(new BarEntry(3f,5f));
        entries.add(new BarEntry(4f,10f));
        entries.add(new BarEntry(5f,13f));
        BarDataSet dataSet = new BarDataSet(entries, "");
        BarData data = new BarData(dataSet);
        barChart.setData(data);
    }

    /**
     * Radar entries carry no x value, so each entry's index in the list picks its spoke. That
     * index is also the value the x-axis formatter below receives.
     */
    private void initRadarData() {
        list=new ArrayList<>();
        list2=new ArrayList<>();
        list.add(new RadarEntry(100f));
        list.add(new RadarEntry(97.44f));
        list.add(new RadarEntry(100f));
        list.add(new RadarEntry(99.44f));
        // A value of 0 draws this point at the centre of the web.
        list.add(new RadarEntry(0f));

        list2.add(new RadarEntry(99.90f));
        list2.add(new RadarEntry(85.82f));
        list2.add(new RadarEntry(99.93f));
        list2.add(new RadarEntry(99.74f));
        list2.add(new RadarEntry(0.92f));

        RadarDataSet dataSet = new RadarDataSet(list,"企业");
        dataSet.setColor(Color.YELLOW);
        dataSet.setLineWidth(2f);

        RadarDataSet dataSet2 = new RadarDataSet(list2,"区域");
        dataSet2.setLineWidth(2f);
        dataSet2.setColor(Color.RED);

        // The first set is added in the constructor and the second with addDataSet, so both series
        // share the web.
        RadarData data = new RadarData(dataSet);
        data.addDataSet(dataSet2);
        radar.setData(data);

        YAxis yAxis = radar.getYAxis();
        yAxis.setAxisMinimum(0f);
        radar.setWebColor(Color.BLACK);//网的颜色
        radar.setWebColorInner(Color.BLACK);//纵向内部网的颜色
        radar.setWebLineWidthInner(2f);//内部网的线宽

        XAxis xAxis = radar.getXAxis();
        xAxis.setTextColor(Color.BLACK);
        xAxis.setTextSize(12f);

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                String str="";
                // Indices 0 to 4 match the five entries in each list; any other value yields an
                // empty string.
                if(value==0){
                    str="入网率";
                }else if(value==1){
                    str="上线率";
                }else if(value==2){
                    str="数据合格率";
                }else if(value==3){
                    str="轨迹完整率";
                }else if(value==4){
                    str="漂移车辆率";
                }
                return str;
            }
        });


        // With values turned off, only the outlines and spoke labels appear on the web.
        dataSet.setDrawValues(false);//是否在雷达图上显示数据
        dataSet2.setDrawValues(false);
        dataSet.setValueTextSize(12f);
        dataSet.setValueTextColor(Color.CYAN);

        yAxis = radar.getYAxis();
        yAxis.setDrawLabels(false);//不显示y轴标签
        yAxis.setTextSize(10f);
        yAxis.setTextColor(Color.GRAY);
        // A maximum of 100 puts the 100f entries on the outer ring. The second value of 99.90
        // falls just inside it.
        yAxis.setAxisMaximum(100f);
        yAxis.setAxisMinimum(0f);
        yAxis.setLabelCount(4,false);

        Description description = radar.getDescription();
        description.setEnabled(false);

        Legend legend = radar.getLegend();
        legend.setEnabled(false);
        legend.setFormSize(21f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
    }
}

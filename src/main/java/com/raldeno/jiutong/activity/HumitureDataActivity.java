/*
 * Shows one vehicle's temperature and humidity history as a line chart and a table, and collects
 * export options for a download screen. The vehicle name comes from the intent. Each range change,
 * from the today, three-day and one-week tabs or from the drawer's start/end query, sends two
 * requests through the shared listener: command 1 fills the date, temperature and humidity arrays
 * and redraws the chart, and command 2 fills mHumitureBeanList and the table adapter.
 * isHumidityShow is read by the chart, its axis formatter and the adapter, so the two statistics
 * buttons redraw both views from data already loaded, without a new request. Times picked in the
 * wheel dialog come back through mHandler, and the download button passes the toggled
 * HumitureCheckBean and the last chart range to FileDownloadActivity.
 */
package com.raldeno.jiutong.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.ColdChartBean;
import com.raldeno.jiutong.bean.HumitureCheckBean;
import com.raldeno.jiutong.bean.HumitureDataBean;
import com.raldeno.jiutong.dialog.UniversalDialog;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.utils.HumitureTableAdapter;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.utils.WindowSizeUtil;
import com.raldeno.jiutong.view.ChartMakerView;
import com.raldeno.jiutong.view.WheelViewDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.cyrevo.framework.util.TimeUtil;
import com.cyrevo.framework.util.ToastUtil;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 温湿度数据界面
 *
 */
public class HumitureDataActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the custom range panel, which is opened by the fourth tab and closed once a custom
     * query passes the 90-day check.
     */
    private DrawerLayout drawerLayout;

    /**
     * Vehicle name sent to both queries; it is normalised to an empty string when the extra is
     * missing, and in that case each query shows a toast and returns without a request.
     */
    private String mCarNum = "";
    private TextView vTitle;

    private TabLayout tabTimes;

    private  ImageView ivRight;

    /**
     * The start and end fields hold text in "yyyy-MM-dd HH:mm:ss" form, which is the form initData
     * writes and the form the query button's day-count check parses.
     */
    private TextView mStartTime, mEndTime, mQueryTime; // 查询时间范围
    private EditText intervalEdit;
    private TextView intervalQuery;
    private TextView tempStatistics, humiStatistics; // 温度统计,湿度统计
    private LineChart humitureChart; // 温湿度统计图

    private TextView tempTv, sensorTv;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyData;

    /**
     * Rebuilt each time download is chosen from the more menu, and the option field references
     * below are reassigned to the new dialog's views.
     */
    private UniversalDialog unitDialog; // 导出dialog
    private TextView mUnitNo, mUnitTime, mUnitTemp, mUnitSensor, mUnitHumidity, mUnitSpeed, mUnitWarn, mUnitAddress; // 条目
    private TextView mExportHumiture, mExportData, mExportTemp1, mExportTemp2, mExportHumidity, mDownload, mExportDataTitle; // 正文,下载
    /**
     * Created lazily on the first toggle or download and kept for the activity's lifetime, so
     * options chosen in an earlier dialog stay set in the bean when the dialog is rebuilt.
     */
    private HumitureCheckBean checkBean = null; // 选择项bean
    /**
     * Only the red drawable's ConstantState is used, as the reference that tells whether an option
     * view currently counts as selected.
     */
    private Drawable redBackground, grayBackground; // 选中背景、未选中背景


    /**
     * Arrays from the chart response are parallel by index: value i of each series is drawn at x =
     * i and labelled by dateList[i].
     */
    private String[] speedList = null;
    private String[] dateList = null;
    private String[] humiList = null;
    private String[] tempSoloList = null;
    private String[] tempDuoList = null;

    /**
     * Shared mode flag: false shows the two temperature series and the temperature column, true
     * shows the humidity series and the humidity column.
     */
    private boolean isHumidityShow = false; // 湿度统计图表展示

    private HumitureTableAdapter tableAdapter;
    /**
     * Replaced by each successful table response; the download button refuses to continue while it
     * is null or empty.
     */
    private ArrayList<HumitureDataBean> mHumitureBeanList; // 温湿度列表数据
    /**
     * Unencoded range of the last chart query; it is what the download screen receives, even when
     * the table was loaded by a separate call.
     */
    private String beginTime, endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData runs after super.onCreate and dereferences the view fields, so it depends on
        // findView having assigned them by then.
        setContentView(R.layout.activity_humiture_data);
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void findView() {
        // Each lookup returns null if the id is absent from activity_humiture_data, and
        // setListener and initData would then fail on first use.
        vTitle = findViewById(R.id.vTitle);
        tabTimes = findViewById(R.id.tab_times);
        drawerLayout = findViewById(R.id.drawer_layout);
        ivRight = findViewById(R.id.ivRight);

        mStartTime = findViewById(R.id.tv_start_time);
        mEndTime = findViewById(R.id.tv_end_time);
        mQueryTime = findViewById(R.id.time_query);
        intervalEdit = findViewById(R.id.et_interval);
        intervalQuery = findViewById(R.id.tv_interval);
        tempTv = findViewById(R.id.tv_temp);
        sensorTv = findViewById(R.id.tv_sensor);
        tempStatistics = findViewById(R.id.btn_temperature_statistics);
        humiStatistics = findViewById(R.id.btn_humidity_statistics);
        humitureChart = findViewById(R.id.humiture_chart);
        refreshLayout = findViewById(R.id.refresh_humiture_list);
        recyclerView = findViewById(R.id.rv_humiture_list);
        emptyData = findViewById(R.id.empty_view);
    }

    @Override
    protected void getExtras() {
        // 接收车辆查询结果
        mCarNum = mContext.getIntent().getStringExtra("carNum");
        // A missing extra is turned into "" so later isEmpty checks and string concatenation never
        // see null.
        if (StringUtils.isEmpty(mCarNum)) mCarNum = "";
    }

    @Override
    protected void setListener() {
        // All plain clicks, including those of the dialog views bound later in popUnitDialog, go
        // to this activity's single onClick switch.
        mStartTime.setOnClickListener(this);
        mEndTime.setOnClickListener(this);
        mQueryTime.setOnClickListener(this);
        intervalQuery.setOnClickListener(this);
        tempStatistics.setOnClickListener(this);
        humiStatistics.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        // Tab positions must match the order of the tabs added in initData: 0, 1 and 2 query from
        // midnight today, three days back or seven days back up to now, and 3 only opens the
        // drawer without querying.
        tabTimes.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The chart query runs first because it records beginTime and endTime; the table
                // query does not record the range.
                switch (tab.getPosition()) {
                    case 0:
                        queryHumitureLineData(getStartTime(0), Utility.getCurTime());
                        queryHumitureData(getStartTime(0), Utility.getCurTime());
                        break;
                    case 1:
                        queryHumitureLineData(getStartTime(3), Utility.getCurTime());
                        queryHumitureData(getStartTime(3), Utility.getCurTime());
                        break;
                    case 2:
                        queryHumitureLineData(getStartTime(7), Utility.getCurTime());
                        queryHumitureData(getStartTime(7), Utility.getCurTime());
                        break;
                    case 3:
                        drawerLayout.openDrawer(Gravity.END);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselection repeats the selection logic, so tapping the current tab again
                // refreshes its range with a new "now" as the end time.
                switch (tab.getPosition()) {
                    case 0:
                        queryHumitureLineData(getStartTime(0), Utility.getCurTime());
                        queryHumitureData(getStartTime(0), Utility.getCurTime());
                        break;
                    case 1:
                        queryHumitureLineData(getStartTime(3), Utility.getCurTime());
                        queryHumitureData(getStartTime(3), Utility.getCurTime());
                        break;
                    case 2:
                        queryHumitureLineData(getStartTime(7), Utility.getCurTime());
                        queryHumitureData(getStartTime(7), Utility.getCurTime());
                        break;
                    case 3:
                        drawerLayout.openDrawer(Gravity.END);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 根据天数查询时间段
     * @param days  天数（0、3、7）
     * @return 开始时间，其他天数返回空字符串
     */
    private String getStartTime(int days) {
        // Starts from midnight today and shifts back by the day count through Utility, passing the
        // pattern so the string can be parsed; days 3 gives midnight three days before today, days
        // 0 keeps today's midnight, and any other value yields "".
        String time = Utility.getCurTimeZero()+" 00:00:00";
        switch (days) {
            case 0:
                break;
            case 3:
                time = Utility.getDaysAgoTime(time, "yyyy-MM-dd HH:mm:ss", 3);
                break;
            case 7:
                time = Utility.getDaysAgoTime(time, "yyyy-MM-dd HH:mm:ss", 7);
                break;
            default:
                time = "";
                break;
        }
        return time;
    }

    private void initData() {
        // Only redBackground takes part in the selection checks in onClick.
        redBackground = getResources().getDrawable(R.drawable.btn_border_red_with_corner);
        grayBackground = getResources().getDrawable(R.drawable.btn_white_btn_with_corner);
        vTitle.setText(getString(R.string.humiture_title));
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.mipmap.san_dian);

        // The initial range, from today's midnight to now, is also written into the drawer fields,
        // so a custom query without edits reuses it.
        String startTime = Utility.getCurTimeZero()+" 00:00:00";
        String endTime = Utility.getCurTime();
        mStartTime.setText(startTime);
        mEndTime.setText(endTime);


        // Tab order here defines the positions the tab listener switches on.
        tabTimes.addTab(tabTimes.newTab().setText("今天"));
        tabTimes.addTab(tabTimes.newTab().setText("近三天"));
        tabTimes.addTab(tabTimes.newTab().setText("近一周"));
        tabTimes.addTab(tabTimes.newTab().setText("自定义"));
        // 支持双指缩放和手势缩放
        humitureChart.setPinchZoom(true);
        // Scaling is enabled on both axes, and setScaleYEnabled also permits vertical zoom on its
        // own.
        humitureChart.setScaleEnabled(true);
        humitureChart.setScaleEnabled(true);
        humitureChart.setScaleYEnabled(true); // 单独设置Y轴是否允许缩放
        // 表格右下角的样式
        Description description = new Description();
        // An empty description text keeps the default label from being drawn in the chart corner.
        description.setText("");
        humitureChart.setDescription(description);
        Legend legend = humitureChart.getLegend();
        // The legend sits centred below the plot and outside it, which is why generateDataLine
        // later adds extra bottom offset for the two-line x labels.
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        // X轴设置
        XAxis xAxis = humitureChart.getXAxis();
        // Granularity 1 keeps x steps on whole numbers, matching the integer x values of the
        // entries and the int cast in the label formatter.
        xAxis.setGranularity(1f); // 设置细粒度
        xAxis.setTextSize(9f);// 设置X轴坐标的字体大小
        // generateDataLine sets this back to false on every draw, so labels finally sit on their
        // own index.
        xAxis.setCenterAxisLabels(true);
        // 刷新控件事件
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
        });
        // Both refresh callbacks are empty and pull-to-refresh is disabled, since the table loads
        // the whole range in one request with no paging.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
        });
        refreshLayout.setEnableAutoLoadMore(false); // 加载更多
        refreshLayout.setEnableRefresh(false);
        // The adapter is attached before any data arrives; updateAdapter later feeds it the parsed
        // list and the mode flag.
        tableAdapter = new HumitureTableAdapter(this);
        recyclerView.setAdapter(tableAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The first load uses the same range shown in the drawer fields, and both requests share
        // the listener, which tells them apart by command number.
        queryHumitureLineData(startTime, endTime); // 查询折线图
        queryHumitureData(startTime, endTime); // 查询表格内容
    }

    /**
     * 更新adapter列表数据
     */
    private void updateAdapter() {
        // In humidity mode the sensor column header is hidden and the value column is relabelled,
        // so the header matches what the adapter shows for the same flag.
        if (isHumidityShow) {
            sensorTv.setVisibility(View.GONE);
            tempTv.setText("湿度");
        }  else {
            tempTv.setText("温度");
            sensorTv.setVisibility(View.VISIBLE);
        }

        // The adapter receives the current list and flag together and picks the value column from
        // the flag.
        tableAdapter.setData(mHumitureBeanList, isHumidityShow);
    }

    /**
     * 查询温湿度折线图数据
     */
    private void queryHumitureLineData(String beginTime, String endTime) {
        // Without a vehicle name no request is made, and the chart keeps whatever it last showed.
        if (StringUtils.isEmpty(mCarNum)) {
            ToastUtil.showShortToast(this, "查询车辆信息有误！");
            return;
        }
        // The raw range is saved before encoding, so the download screen receives readable times
        // rather than URL-encoded ones.
        this.beginTime = beginTime;
        this.endTime = endTime;
        try {
            // Each value is URL-encoded as UTF-8 for the query string, and the same encoded values
            // are also put into the request params.
            String carNum = URLEncoder.encode(mCarNum, "UTF-8");
            beginTime = URLEncoder.encode(beginTime, "UTF-8");
            endTime = URLEncoder.encode(endTime, "UTF-8");
            String url = "http://203.0.113.10:8001/coldApp/appInterface/getHistoryTemAndHum?vehicleName=" + carNum
                    + "&beginTime=" + beginTime + "&endTime=" + endTime;

            // The loading text shows until the response handler redraws the chart or replaces this
            // text with an error.
            humitureChart.setNoDataText(getString(R.string.isloading));

            RequestParams params = new RequestParams();
            params.put("vehicleName", carNum);
            params.put("beginTime", beginTime);
            params.put("endTime", endTime);
            // Command 1 routes the response to the chart branch of the listener.
            httpMager.postMetd2(mContext, url, params, listener, 1, false, mContext.getString(R.string.logining));
        } catch (Exception e) {
            // An encoding failure only prints the stack trace; no request is sent and the chart
            // keeps the loading text.
            e.printStackTrace();
        }
    }


    /**
     * 查询温湿度列表数据
     */
    private void queryHumitureData(String beginTime, String endTime) {
        // Mirrors the chart query but leaves beginTime and endTime untouched, so it is always
        // called together with queryHumitureLineData in this file.
        if (StringUtils.isEmpty(mCarNum)) {
            ToastUtil.showShortToast(this, "查询车辆信息有误！");
            return;
        }
        try {
            String carNum = URLEncoder.encode(mCarNum, "UTF-8");
            beginTime = URLEncoder.encode(beginTime, "UTF-8");
            endTime = URLEncoder.encode(endTime, "UTF-8");

            String url = "http://203.0.113.10:8001/coldApp/appInterface/getHistoryListByVehicleName?vehicleName="
                   + carNum + "&beginTime=" + beginTime + "&endTime=" + endTime;
            RequestParams params = new RequestParams();
            params.put("vehicleNum", carNum);
            params.put("beginTime", beginTime);
            params.put("endTime", endTime);
            // Command 2 routes the response to the table branch of the listener.
            httpMager.postMetd2(mContext, url, params, listener, 2, true, mContext.getString(R.string.logining));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成温湿度折线图
     */
    private void generateDataLine() {
        // Clearing first removes the previous series and any highlighted marker before the mode or
        // data changes.
        if (humitureChart != null) {
            humitureChart.clear();
        }
        // An empty date list, or humidity mode with no humidity array, ends with the empty-data
        // text; temperature mode with null temperature arrays still goes on and builds empty sets.
        if ((dateList == null || dateList.length == 0)
                ||  (isHumidityShow && humiList == null)) {
            humitureChart.setNoDataText(getString(R.string.empty_data));
            humitureChart.invalidate();
            return;
        }

        ArrayList<Entry> yVals1 = new ArrayList<>();
        ArrayList<Entry> yVals2 = new ArrayList<>();
        ArrayList<Entry> yVals3 = new ArrayList<>();

        // dateList sets the number of points, and a shorter series simply stops early: with 5
        // dates and 3 values in tempSoloList, set 1 gets entries at x = 0, 1 and 2 only.
        for (int i = 0; i < dateList.length; i++) {
            if (tempSoloList != null && tempSoloList.length > i) {
                // Values arrive as strings and are parsed here, so each element is expected to be
                // numeric text.
                float val = Float.parseFloat(tempSoloList[i]);
                yVals1.add(new Entry(i, val));
            }
            if (tempDuoList != null && tempDuoList.length > i) {
                float val2 = Float.parseFloat(tempDuoList[i]);
                yVals2.add(new Entry(i, val2));
            }
            if (humiList != null && humiList.length > i) {
                float val2 = Float.parseFloat(humiList[i]);
                yVals3.add(new Entry(i, val2));
            }
        }

        ArrayList<ILineDataSet> sets = new ArrayList<>();
        // Only the series of the current mode are added: the two temperature sets, or the single
        // humidity set, all on the left axis.
        if (!isHumidityShow) {
            LineDataSet set1 = new LineDataSet(yVals1, "温度1(℃)");
            set1.setLineWidth(1f);
            set1.setColor(Color.parseColor("#5470C6"));
            set1.setDrawValues(false);
            set1.setDrawCircleHole(false);
            set1.setDrawCircles(false);
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);

            LineDataSet set2 = new LineDataSet(yVals2, "温度2(℃)");
            set2.setLineWidth(1f);
            set2.setColor(Color.parseColor("#91CC75"));
            set2.setDrawValues(false);
            set2.setDrawCircleHole(false);
            set2.setDrawCircles(false);
            set2.setAxisDependency(YAxis.AxisDependency.LEFT);


            sets.add(set1);
            sets.add(set2);
        } else {
            LineDataSet set3 = new LineDataSet(yVals3, "湿度(%)");
            set3.setLineWidth(1f);
            set3.setColor(Color.parseColor("#73C0DE"));
            set3.setDrawValues(false);
            set3.setDrawCircleHole(false);
            set3.setDrawCircles(false);
            set3.setAxisDependency(YAxis.AxisDependency.LEFT);

            sets.add(set3);
        }

        LineData data = new LineData(sets);
        // The extra bottom space leaves room for the second line of each x label above the legend.
        humitureChart.setExtraBottomOffset(36);
        // 设置自定义XAxisRenderer
        humitureChart.setXAxisRenderer(new CustomXAxisRenderer(
                humitureChart.getViewPortHandler(), humitureChart.getXAxis(), humitureChart.getTransformer(YAxis.AxisDependency.LEFT)
        ));

        // 设置Y轴显示单位
        YAxis yAxis = humitureChart.getAxisLeft();
        // The formatter reads isHumidityShow when the axis is drawn; "#.##" keeps at most two
        // decimals and drops trailing zeros, so 4.5 becomes "4.5℃" in temperature mode and 60
        // becomes "60%" in humidity mode.
        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // 湿度展示百分比，温度展示摄氏度单位符号
                DecimalFormat df = new DecimalFormat("#.##");
                String formattedValue = df.format(value);

                if (isHumidityShow) {
                    return formattedValue + "%";
                } else {
                    return formattedValue + "℃";
                }
            }
        });

        // 设置x轴
        XAxis xAxis = humitureChart.getXAxis();
        // The range runs from 0 to the number of dates, one step past the last index, so the last
        // point is not drawn on the right edge.
        xAxis.setDrawLabels(true);
        xAxis.setAxisMinimum(0f); // 设置最小值为 0，强制从第一个坐标开始展示
        xAxis.setAxisMaximum(dateList.length); // 设置最大值为标签数量
        xAxis.setCenterAxisLabels(false);
        xAxis.setTextSize(5f); // 设置字体大小
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // 确保标签显示在底部
        // Only indexes divisible by ten get a label: with 25 points, labels appear at 0, 10 and 20
        // and the rest are empty; the date is reformatted with a newline that CustomXAxisRenderer
        // splits into two lines.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // 检查value是否在有效范围内，每10个点显示一个标签
                int index = (int) value;
                if (index >= 0 && index % 10 == 0 && index < dateList.length) {
                    // 返回对应的标签
                    return TimeUtil.TransTime(dateList[index], "yyyy-MM-dd\nHH:mm:ss");
                } else {
                    // 对于不应显示标签的位置，返回空字符串
                    return "";
                }
            }
        });

        // 点击折线某个值时显示弹窗，需要在图表上设置标记
        ChartMakerView mv = new ChartMakerView(this, R.layout.custom_marker_view);
        // set the marker to the chart
        mv.setChartView(humitureChart);
        // The marker view shows the value of a tapped point and is bound to this chart through
        // setChartView.
        humitureChart.setMarker(mv);


        // The data is set only after the renderer and both formatters are in place, so the first
        // draw already uses them.
        humitureChart.setData(data);
        humitureChart.invalidate();
    }

    /**
     * 自定义XAxisRenderer，以允许多行标签
     */
    private static class  CustomXAxisRenderer extends XAxisRenderer {


        /**
         * Static nested class, so it keeps no reference to the activity; it takes the chart's own
         * handler, axis and left transformer.
         */
        public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }

        /**
         * Splits the label on "\n" and draws each piece one text size lower than the previous one:
         * "yyyy-MM-dd\nHH:mm:ss" gives the date at y and the time at y plus the paint's text size.
         */
        @Override
        protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
            String[] line = formattedLabel.split("\n");
            for (int i = 0; i < line.length; i++) {
                float offset = i * (mAxisLabelPaint.getTextSize()); // 调整文本位置
                Utils.drawXAxisValue(c, line[i], x, y + offset, mAxisLabelPaint, anchor, angleDegrees);
            }
        }

    }


    /**
     * Builds a new export dialog on each call and binds every option to this activity's onClick,
     * so the toggles are handled by the main switch; a tap on the outer view dismisses the dialog.
     */
    private void popUnitDialog(){
        unitDialog = new UniversalDialog.Builder(mContext).setContentView(R.layout.humiture_download_dialog)
                .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, -2)
                .setFullWidth().setCancelable(true).setFromBottom(true, 80).create();

        // These fields now point into the new dialog, and onClick toggles them by comparing their
        // backgrounds.
        mUnitNo = unitDialog.findViewById(R.id.tv_unit_no);
        mUnitTime = unitDialog.findViewById(R.id.tv_unit_time);
        mUnitTemp = unitDialog.findViewById(R.id.tv_unit_temp);
        mUnitSensor = unitDialog.findViewById(R.id.tv_unit_sensor);
        mUnitHumidity = unitDialog.findViewById(R.id.tv_unit_humidity);
        mUnitSpeed = unitDialog.findViewById(R.id.tv_unit_speed);
        mUnitWarn = unitDialog.findViewById(R.id.tv_unit_warn);
        mUnitAddress = unitDialog.findViewById(R.id.tv_unit_address);
        mExportHumiture = unitDialog.findViewById(R.id.tv_export_humiture);
        mExportData = unitDialog.findViewById(R.id.tv_export_data);
        mExportDataTitle = unitDialog.findViewById(R.id.tv_export_data_title);
        mExportTemp1 = unitDialog.findViewById(R.id.tv_export_temp1);
        mExportTemp2 = unitDialog.findViewById(R.id.tv_export_temp2);
        mExportHumidity = unitDialog.findViewById(R.id.tv_export_humidity);
        mDownload = unitDialog.findViewById(R.id.tv_export_download);
        View outView = unitDialog.findViewById(R.id.out_view);

        mUnitNo.setOnClickListener(this);
        mUnitTime.setOnClickListener(this);
        mUnitTemp.setOnClickListener(this);
        mUnitSensor.setOnClickListener(this);
        mUnitHumidity.setOnClickListener(this);
        mUnitSpeed.setOnClickListener(this);
        mUnitWarn.setOnClickListener(this);
        mUnitAddress.setOnClickListener(this);
        mExportHumiture.setOnClickListener(this);
        mExportData.setOnClickListener(this);
        mExportTemp1.setOnClickListener(this);
        mExportTemp2.setOnClickListener(this);
        mExportHumidity.setOnClickListener(this);
        mDownload.setOnClickListener(this);
        outView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unitDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One switch serves the activity's own views and the export dialog's views, told apart by
        // view id.
        switch (v.getId()) {
            case R.id.tv_start_time: {// 开始时间
                // An empty field falls back to today's midnight; the picked time returns through
                // mHandler with what 258.
                String start = mStartTime.getText().toString();
                if (start == null || start.isEmpty()) {
                    start = Utility.getCurTimeZero()+" 00:00:00";
                }
                WheelViewDialog.dataDialog(HumitureDataActivity.this, mHandler,
                        258, 6, start);
            }
            break;
            case R.id.tv_end_time: // 结束时间
                // An empty field falls back to the current time; the picked time returns through
                // mHandler with what 259.
                String end = mEndTime.getText().toString();
                if (end == null || end.isEmpty()) {
                    end = Utility.getCurTime();
                }
                WheelViewDialog.dataDialog(HumitureDataActivity.this, mHandler,
                        259, 6, end);
                break;
            case R.id.time_query: // 查询
                // The query reads the field texts, falls back to today's midnight and now, refuses
                // ranges of more than 90 days between the two times, then closes the drawer and
                // sends both requests.
                String sTime = mStartTime.getText().toString();
                if (sTime == null || sTime.isEmpty()) {
                    sTime = Utility.getCurTimeZero() + " 00:00:00";
                }
                String eTime = mEndTime.getText().toString();
                if (eTime == null || eTime.isEmpty()) {
                    eTime = Utility.getCurTime();
                }
                // 时间间隔限制
                if (Utility.getDaysBetweenDates( sTime, eTime, "yyyy-MM-dd HH:mm:ss")
                        > 90) {
                    ToastUtil.showLongToast(this, "时间间隔设置过长，请重新设置");
                    return;
                }
                drawerLayout.closeDrawers();
                queryHumitureLineData(sTime, eTime); // 查询折线图
                queryHumitureData(sTime, eTime); // 查询表格内容
                break;
            case R.id.btn_temperature_statistics: { // 温度统计
                // The flag is set before redrawing because generateDataLine, the y formatter and
                // updateAdapter all read it; the loaded arrays and list are reused without a
                // request.
                isHumidityShow = false;
                tempStatistics.setBackgroundResource(R.drawable.btn_blue_btn_with_corner);
                humiStatistics.setBackgroundResource(R.drawable.btn_white_btn_with_corner);
                humiStatistics.setTextColor(Color.parseColor("#797979"));
                tempStatistics.setTextColor(Color.parseColor("#FFFFFF"));
                generateDataLine();
                updateAdapter();
            }
            break;
            case R.id.btn_humidity_statistics: { // 湿度统计
                // Same as the temperature button but in humidity mode, using the
                // left/right-rounded backgrounds for the paired buttons.
                isHumidityShow = true;
                humiStatistics.setBackgroundResource(R.drawable.btn_blue_btn_with_corner_r);
                tempStatistics.setBackgroundResource(R.drawable.btn_white_btn_with_corner_l);
                tempStatistics.setTextColor(Color.parseColor("#797979"));
                humiStatistics.setTextColor(Color.parseColor("#FFFFFF"));
                generateDataLine();
                updateAdapter();
            }
            break;
            case R.id.ivRight:{
                // The more menu offers download and cancel; download dismisses it and opens the
                // export options dialog.
                UniversalDialog moreDialog = new UniversalDialog.Builder(mContext)
                        .setContentView(R.layout.humiture_more_dialog)
                        .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, -2)
                        .setFullWidth().setFromBottom(true, 80).create();

                TextView download = moreDialog.findViewById(R.id.tv_download);
                TextView cancel = moreDialog.findViewById(R.id.tv_cancel);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreDialog.dismiss();
                    }
                });

                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreDialog.dismiss();
                        popUnitDialog();
                    }
                });
            }
                break;
            case R.id.tv_interval: // 自定义查询
                // An empty interval shows a toast and returns before the shared break.
                String interval = intervalEdit.getText().toString();
                if (StringUtils.isEmpty(interval)) {
                    ToastUtil.showLongToast(this, "请输入时间间隔");
                    return;
                }
                break;
            // 单位选择
            case R.id.tv_unit_no:
                // Every option toggle follows the same rule: a background sharing the red
                // drawable's ConstantState means selected, so the tap sets the bean flag to 0 and
                // switches to white; otherwise it sets 1 and switches to red.
                if (checkBean == null) checkBean = new HumitureCheckBean();
                // ConstantState equality is how two drawables loaded from the same resource are
                // recognised as matching, since each view holds its own Drawable instance.
                if (mUnitNo.getBackground().getConstantState() == redBackground.getConstantState()) {
                    checkBean.setVehicle_name_check(0);
                    mUnitNo.setBackgroundResource(R.drawable.btn_white_btn_with_corner);
                } else {
                    checkBean.setVehicle_name_check(1);
                    mUnitNo.setBackgroundResource(R.drawable.btn_border_red_with_corner);
                }
                break;
            case R.id.tv_unit_time:
                if (checkBean == null) checkBean = new HumitureCheckBean();
                if (mUnitTime.getBackground().getConstantState() == redBackground.getConstantState()) {
                    checkBean.setLocDate_check(0);
                    mUnitTime.setBackgroundResource(R.drawable.btn_white_btn_with_corner);
                } else {
                    checkBean.setLocDate_check(1);
                    mUnitTime.setBackgroundResource(R.drawable.btn_border_red_with_corner);
                }
                break;
            case R.id.tv_unit_temp:
                if (checkBean == null) checkBean = new HumitureCheckBean();
                if (mUnitTemp.getBackground().getConstantState() == redBackground.getConstantState()) {
                    checkBean.setTemperatude_check(0);
                    mUnitTemp.setBackgroundResource(R.drawable.btn_white_btn_with_corner);
                } else {
                    checkBean.setTemperatude_check(1);
                    mUnitTemp.setBackgroundResource(R.drawable.btn_border_red_with_corner);
                }
                break;
            case R.id.tv_unit_sensor:
                if (checkBean == null) checkBean = new HumitureCheckBean();
                if (mUnitSensor.getBackground().getConstantState() == redBackground.getConstantState()) {
                    checkBean.setSensor_id_check(0);
                    mUnitSensor.setBackgroundResource(R.drawable.btn_white_btn_with_corner);
                } else {
                    checkBean.setSensor_id_check(1);
                    mUnitSensor.setBackgroundResource(R.drawable.btn_border_red_with_corner);
                }
                break;
            case R.id.tv_unit_humidity:
                if (checkBean == null) checkBean = new HumitureCheckBean();
                if (mUnitHumidity.getBackground().getConstantState() == redBackground.getConstantState()) {
                    checkBean.setHumidity_check(0);
                    mUnitHumidity.setBackgroundResource(R.drawable.btn_white_btn_with_corner);
                } else {
                    checkBean.setHumidity_check(1);
                    mUnitHumidity.setBackgroundResource(R.drawable.btn_border_red_with_corner);
                }
                break;
            case R.id.tv_unit_speed:
                if (checkBean == null) checkBean = new HumitureCheckBean();
                if (mUnitSpeed.getBackground().getConstantState() == redBackground.getConstantState()) {
                    checkBean.setSpeed_check(0);
                    mUnitSpeed.setBackgroundResource(R.drawable.btn_white_btn_with_corner);
                } else {
                    checkBean.setSpeed_check(1);
                    mUnitSpeed.setBackgroundResource(R.drawable.btn_border_red_with_corner);
                }
                break;
            case R.id.tv_unit_warn:
                if (checkBean == null) checkBean = new HumitureCheckBean();
                if (mUnitWarn.getBackground().getConstantState() == redBackground.getConstantState()) {
                    checkBean.setText_check(0);
                    mUnitWarn.setBackgroundResource(R.drawable.btn_white_btn_with_corner);
                } else {
                    checkBean.setText_check(1);
                    mUnitWarn.setBackgroundResource(R.drawable.btn_border_red_with_corner);
                }
                break;
            case R.id.tv_unit_address:
                if (checkBean == null) checkBean = new HumitureCheckBean();
                if (mUnitAddress.getBackground().getConstantState() == redBackground.getConstantState()) {
                    checkBean.setLoc_check(0);
                    mUnitAddress.setBackgroundResource(R.drawable.btn_white_btn_with_corner);
                } else {
                    checkBean.setLoc_check(1);
                    mUnitAddress.setBackgroundResource(R.drawable.btn_border_red_with_corner);
                }
                break;
            case R.id.tv_export_humiture:
                if (checkBean == null) checkBean = new HumitureCheckBean();
                // Deselecting the humiture export hides the export-data option and its
                // sub-options; selecting it shows only the export-data option, and the sub-options
                // appear once export data is selected.
                if (mExportHumiture.getBackground().getConstantState() == redBackground.getConstantState()) {
                    checkBean.setExport_humiture_check(0);
                    mExportHumiture.setBackgroundResource(R.drawable.btn_white_btn_with_corner);
                    mExportData.setVisibility(View.GONE);
                    mExportDataTitle.setVisibility(View.GONE);
                    mExportTemp1.setVisibility(View.GONE);
                    mExportTemp2.setVisibility(View.GONE);
                    mExportHumidity.setVisibility(View.GONE);

                } else {
                    checkBean.setExport_humiture_check(1);
                    mExportHumiture.setBackgroundResource(R.drawable.btn_border_red_with_corner);
                    mExportData.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_export_data:
                // This toggle changes only the visibility of the title and the three sub-options
                // and writes no flag to the bean.
                if (mExportData.getBackground().getConstantState() == redBackground.getConstantState()) {
                    mExportData.setBackgroundResource(R.drawable.btn_white_btn_with_corner);
                    mExportDataTitle.setVisibility(View.GONE);
                    mExportTemp1.setVisibility(View.GONE);
                    mExportTemp2.setVisibility(View.GONE);
                    mExportHumidity.setVisibility(View.GONE);
                } else {
                    mExportData.setBackgroundResource(R.drawable.btn_border_red_with_corner);
                    mExportDataTitle.setVisibility(View.VISIBLE);
                    mExportTemp1.setVisibility(View.VISIBLE);
                    mExportTemp2.setVisibility(View.VISIBLE);
                    mExportHumidity.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_export_temp1:
                if (checkBean == null) checkBean = new HumitureCheckBean();
                if (mExportTemp1.getBackground().getConstantState() == redBackground.getConstantState()) {
                    checkBean.setExport_temp1_check(0);
                    mExportTemp1.setBackgroundResource(R.drawable.btn_white_btn_with_corner);
                } else {
                    checkBean.setExport_temp1_check(1);
                    mExportTemp1.setBackgroundResource(R.drawable.btn_border_red_with_corner);
                }
                break;
            case R.id.tv_export_temp2:
                if (checkBean == null) checkBean = new HumitureCheckBean();
                if (mExportTemp2.getBackground().getConstantState() == redBackground.getConstantState()) {
                    checkBean.setExport_temp2_check(0);
                    mExportTemp2.setBackgroundResource(R.drawable.btn_white_btn_with_corner);
                } else {
                    checkBean.setExport_temp2_check(1);
                    mExportTemp2.setBackgroundResource(R.drawable.btn_border_red_with_corner);
                }
                break;
            case R.id.tv_export_humidity:
                if (checkBean == null) checkBean = new HumitureCheckBean();
                if (mExportHumidity.getBackground().getConstantState() == redBackground.getConstantState()) {
                    checkBean.setExport_humidity_check(0);
                    mExportHumidity.setBackgroundResource(R.drawable.btn_white_btn_with_corner);
                } else {
                    checkBean.setExport_humidity_check(1);
                    mExportHumidity.setBackgroundResource(R.drawable.btn_border_red_with_corner);
                }
                break;
            case R.id.tv_export_download:{ // 下载跳转
                // Requires at least one table row; the bean is created here if no option was
                // toggled, so the download screen always receives one.
                if (checkBean == null) checkBean = new HumitureCheckBean();
                if (mHumitureBeanList == null || mHumitureBeanList.size() <= 0) {
                    ToastUtil.showShortToast(this, "无温湿度数据");
                    return;
                }
                if (unitDialog != null) unitDialog.dismiss();

                Intent intent = new Intent(mContext, FileDownloadActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("carNum", mCarNum);
                // The range sent is the one recorded by the last chart query.
                bundle.putString("beginTime", beginTime);
                bundle.putString("endTime", endTime);
                bundle.putInt("reportType", 1);
                // The bean is passed as a Parcelable under the key the download screen reads
                // together with reportType.
                bundle.putParcelable("HumitureCheckBean", checkBean);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
            break;
            default:
                break;
        }

    }


    /**
     * 查询温湿度数据结果监听
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        // cmd tells the two queries apart: 1 is the chart response and 2 the table response.
        @Override
        public void httpSuccessListener(String result, int cmd) {
            switch (cmd) {
                case 1: // 折线图查询结果
                    if (!StringUtils.isEmpty(result)) {
                        // A literal "[]" is rejected before parseObject, because a JSON array
                        // cannot be read as the object that carries rtnResult.
                        if (!result.equals("[]")) {
                            JSONObject jsonObject = JSONObject.parseObject(result);
                            if (jsonObject != null && jsonObject.containsKey("rtnResult")) {
                                // A false rtnResult shows the server's msg as the chart's no-data
                                // text, or a generic error when msg is empty.
                                boolean rstCode = jsonObject.getBoolean("rtnResult");
                                if (rstCode) {
                                    String carBeans = jsonObject.getString("data");
                                    if (!StringUtils.isEmpty(carBeans)) {
                                        Gson gson = new Gson();
                                        Type type = new TypeToken<ColdChartBean>(){}.getType();
                                        // A parsed bean replaces all five arrays at once, so the
                                        // series and labels drawn next come from the same
                                        // response; a null bean leaves the previous arrays and
                                        // chart untouched.
                                        ColdChartBean cold = gson.fromJson(carBeans, type);
                                        if (cold != null) {
                                            tempSoloList = cold.getTempSoloArr();
                                            tempDuoList = cold.getTempDuoArr();
                                            speedList = cold.getSpeedArr();
                                            dateList = cold.getDateArr();
                                            humiList = cold.getHumiArr();

                                            // 生成折线图
                                            generateDataLine();
                                        }
                                    } else {
                                        // An empty data field clears the chart and shows the
                                        // empty-query text; the stored arrays keep their previous
                                        // values.
                                        humitureChart.clear();
                                        humitureChart.setNoDataText("数据查询为空!");
                                        humitureChart.invalidate();
                                    }
                                } else {
                                    humitureChart.clear();
                                    String msg = jsonObject.getString("msg");
                                    if (!StringUtils.isEmpty(msg)) {
                                        humitureChart.setNoDataText(msg);
                                    } else {
                                        humitureChart.setNoDataText("数据查询有误!");
                                    }
                                    humitureChart.invalidate();
                                }
                            } else {
                                humitureChart.clear();
                                humitureChart.setNoDataText("数据查询有误!");
                                humitureChart.invalidate();
                            }
                        } else {
                            humitureChart.clear();
                            humitureChart.setNoDataText("数据查询有误!");
                            humitureChart.invalidate();
                        }
                    } else {
                        humitureChart.clear();
                        humitureChart.setNoDataText("数据查询有误!");
                        humitureChart.invalidate();
                    }
                    break;
                case 2: // 查询列表
                    // The table switches to the empty view first, so every path except a non-empty
                    // parsed list ends with the empty view showing.
                    recyclerView.setVisibility(View.GONE);
                    emptyData.setVisibility(View.VISIBLE);
                    if (!StringUtils.isEmpty(result)) {
                        if (!result.equals("[]")) {
                            JSONObject jsonObject = JSONObject.parseObject(result);
                            if (jsonObject != null && jsonObject.containsKey("rtnResult")) {
                                boolean rstCode = jsonObject.getBoolean("rtnResult");
                                if (rstCode) {
                                    String carBeans = jsonObject.getString("data");
                                    if (!StringUtils.isEmpty(carBeans)) {
                                        Gson gson = new Gson();
                                        Type type = new TypeToken<List<HumitureDataBean>>() {}.getType();
                                        // The field is replaced even by an empty list; the failure
                                        // branches leave the previous list in place, and the
                                        // download button checks whatever list is stored.
                                        mHumitureBeanList =  gson.fromJson(carBeans, type);
                                        if (mHumitureBeanList != null && mHumitureBeanList.size() > 0) {
                                            recyclerView.setVisibility(View.VISIBLE);
                                            emptyData.setVisibility(View.GONE);
                                            updateAdapter();
                                        }
                                    }
                                } else {
                                    // For table failures the server's msg, or a generic message,
                                    // appears as a toast instead of on the chart.
                                    String msg = jsonObject.getString("msg");
                                    if (!StringUtils.isEmpty(msg)) {
                                        ToastUtil.showShortToast(mContext, msg);
                                    } else {
                                        ToastUtil.showShortToast(mContext, "数据查询有误!");
                                    }
                                }
                            } else {
                                ToastUtil.showShortToast(mContext, "数据查询有误!");
                            }
                        } else {
                            ToastUtil.showShortToast(mContext, "数据查询有误!");
                        }
                    } else {
                        ToastUtil.showShortToast(mContext, "数据查询有误!");
                    }
                    break;
            }
        }

        @Override
        public void httpFalseListener(String error, int cmd) {
            // Request failures of either command show the same toast, whatever the cmd.
            ToastUtil.showShortToast(mContext, getString(R.string.error_data));
        }

        @Override
        public void httpNoNetListener(int cmd) {
            ToastUtil.showShortToast(mContext, getString(R.string.error_server));
        }
    };


    /**
     * 接受时间选择返回的时间，并更新界面
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        // Receives the time chosen in WheelViewDialog under the "time" key; 258 fills the start
        // field and 259 the end field, and no query runs until the query button is pressed.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            switch (msg.what) {
                case 258: // 开始时间
                    mStartTime.setText(b.getString("time"));
                    break;
                case 259: // 结束时间
                    mEndTime.setText(b.getString("time"));
                    break;
            }

        }
    };
}

/*
 * Shows a vehicle's remaining-fuel history over a chosen time range as a line chart and a table.
 * The vehicle number and name come from intent extras. The range is picked either by tabs for
 * today, three days or a week, or by a side drawer with start and end pickers, and each choice
 * goes through queryOilData, which posts a request with request code 1. The response listener
 * parses the records, fills the parallel dateList and oilList arrays, redraws the chart through
 * generateDataLine and hands the list to the table adapter. The picker dialogs report back through
 * mHandler, which writes the chosen time into the start or end field.
 */
package com.raldeno.jiutong.activity;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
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
import com.raldeno.jiutong.bean.OilDataBean;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.utils.OilTableAdapter;
import com.raldeno.jiutong.utils.Utility;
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
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

public class OilDataActivity extends BaseActivity implements View.OnClickListener{

    private TextView vTitle;
    private DrawerLayout drawerLayout;
    private TabLayout tabTimes;
    private TextView mStartTime, mEndTime, mQueryTime;
    private LineChart oilChart;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private OilTableAdapter tableAdapter;
    /**
     * Last successfully parsed record list; it replaces the adapter's data after each non-empty
     * response.
     */
    private ArrayList<OilDataBean> mOilBeanList;
    private TextView emptyData, vehicleTitleTv;
    /**
     * Set to "" in getExtras when the extra is missing, so the emptiness check in queryOilData is
     * what blocks requests without a vehicle.
     */
    private String mCarNum = "";
    private String mCarName = "";
    /**
     * Parallel to oilList: index i holds the info_time of record i, and i is also its chart x
     * value. The x-axis formatter reads this field when labels are drawn, so it uses the latest
     * response.
     */
    private String[] dateList = null;
    /**
     * Oil surplus of each record as text, parsed back to float when the chart entries are built.
     */
    private String[] oilList = null;

    // 258: 开始时间选择结果, 259: 结束时间选择结果
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // These what codes must match the ones onClick passes to WheelViewDialog.dataDialog;
            // any other code falls to the default branch and the picked time is dropped.
            switch (msg.what) {
                case 258:
                    mStartTime.setText(bundle.getString("time"));
                    break;
                case 259:
                    mEndTime.setText(bundle.getString("time"));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. initData runs last because it dereferences the
        // views that findView assigns and reads the car fields that getExtras fills.
        setContentView(R.layout.activity_oil_data);
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        vTitle.setText("油量统计");
        // 车辆信息
        if (mCarNum != null && !mCarNum.equals("")) {
            vehicleTitleTv.setText(mCarName + "油耗统计");
        }
        // The default range runs from midnight today to the current time, the same range as the
        // first tab.
        String startTime = Utility.getCurTimeZero() + " 00:00:00";
        String endTime = Utility.getCurTime();
        mStartTime.setText(startTime);
        mEndTime.setText(endTime);
        // Tab order matters: setListener maps positions 0 to 3 to today, three days, a week and
        // the custom drawer.
        tabTimes.addTab(tabTimes.newTab().setText("今天"));
        tabTimes.addTab(tabTimes.newTab().setText("近三天"));
        tabTimes.addTab(tabTimes.newTab().setText("近一周"));
        tabTimes.addTab(tabTimes.newTab().setText("自定义"));
        oilChart.setPinchZoom(true);
        oilChart.setScaleEnabled(true);
        oilChart.setScaleEnabled(true); // 启用X轴和Y轴的缩放
        oilChart.setScaleYEnabled(true);  // 是否可以缩放Y轴, 默认是true
        //设置描述
        Description description = new Description();
        description.setText("");
        oilChart.setDescription(description);
        // get the legend
        Legend l = oilChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);

        // Some of these x-axis settings are overridden in generateDataLine, which turns centred
        // labels off and shrinks the text once data arrives.
        XAxis xAxis = oilChart.getXAxis();
        xAxis.setGranularity(1f); // minimum axis-step (interval) is 1
        xAxis.setTextSize(9);
        xAxis.setCenterAxisLabels(true);
        // 上拉加载
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {

        });
        // 下拉刷新
        refreshLayout.setOnRefreshListener(refreshLayout -> {

        });
        // 是否在列表滚动到底部时自动加载更多
        refreshLayout.setEnableAutoLoadMore(false);
        // Refresh is disabled and both listeners are empty, so data reloads only through the tabs
        // or the query button.
        refreshLayout.setEnableRefresh(false);
        // 初始化adapter
        tableAdapter = new OilTableAdapter(this);
        recyclerView.setAdapter(tableAdapter);
        // 设置layout管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 查询数据
        queryOilData(startTime, endTime);
    }

    /*----------------------------------生成折线图-------------------------------------*/
    private void generateDataLine() {
        // 设置数据源
        if(null != oilChart) {
            // Clearing first drops the previous data set, so neither a new response nor an empty
            // one leaves old lines on screen.
            oilChart.clear();
        }
        // With no dates there is nothing to plot, so the chart shows the empty-data text instead
        // of an empty axis.
        if (dateList == null || dateList.length == 0) {
            oilChart.setNoDataText(getString(R.string.empty_data));
            oilChart.invalidate();
            return;
        }
        ArrayList<Entry> values1 = new ArrayList<Entry>();
        // The date count drives the loop, and an entry is added only where an oil value exists at
        // the same index, so a shorter oilList would drop the tail. The x value is the record
        // index, not a time.
        for (int i = 0; i < dateList.length; i++) {
            if (oilList != null && oilList.length > i) {
                values1.add(new Entry(i, Float.parseFloat(oilList[i])));
            }
        }
        // 创建set1,创建DataSet的时候就已经给定了label值了
        LineDataSet set1 = new LineDataSet(values1, "剩余油量(L)");
        set1.setLineWidth(1f);
        set1.setColor(Color.parseColor("#5470C6"));
        set1.setDrawValues(false);
        set1.setDrawCircleHole(false);//不显示空心圆点
        set1.setDrawCircles(false);// 不显示实心点
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        // 保存LineDataSet集合
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        // 创建LineData对象 属于LineChart折线图的数据集合
        LineData data = new LineData(dataSets);
        // The extra bottom space leaves room for the two-line date and time labels drawn by
        // CustomXAxisRenderer.
        oilChart.setExtraBottomOffset(36f);
        // The renderer is replaced on every redraw so that labels containing a newline are split
        // over two lines.
        oilChart.setXAxisRenderer(new CustomXAxisRenderer(oilChart.getViewPortHandler(), oilChart.getXAxis(), oilChart.getTransformer(YAxis.AxisDependency.LEFT)));
        // y坐标
        oilChart.getAxisLeft().setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // Up to three decimals, with trailing zeros dropped: 12.34567 becomes "12.346L"
                // and 40.0 becomes "40L".
                DecimalFormat format = new DecimalFormat("#.###");
                return format.format(value) + "L";
            }
        });

        XAxis xAxis = oilChart.getXAxis();
        xAxis.setDrawLabels(true); // 设置是否显示坐标值的label
        xAxis.setAxisMinimum(0);
        // Points sit at 0 to n-1, so a maximum of n leaves one empty step after the last point;
        // with 25 records the axis runs from 0 to 25.
        xAxis.setAxisMaximum(dateList.length);
        xAxis.setCenterAxisLabels(false);
        xAxis.setTextSize(5f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                int newValue = (int) value;
                // Only every tenth index gets a label. With 25 records, 0, 10 and 20 are labelled,
                // while 5 and 25 return an empty string.
                if (newValue < 0 || (newValue % 10 != 0) || newValue >= dateList.length) {
                    return "";
                }
                // The newline in the pattern is what CustomXAxisRenderer splits on, giving the
                // date on one line and the time below it.
                return TimeUtil.TransTime(dateList[newValue], "yyyy-MM-dd\nHH:mm:ss");
            }
        });
        //单击后出现marker视图
        ChartMakerView mv = new ChartMakerView(this, R.layout.custom_marker_view);
        // Binding the marker to this chart lets it show the values of a tapped point.
        mv.setChartView(oilChart);
        // set the marker to the chart
        oilChart.setMarker(mv);
        // 设置数据
        oilChart.setData(data);
        // 刷新
        oilChart.invalidate();
    }

    @Override
    public void onClick(View v) {
        String startTime = null, endTime = null;
        int minInterval;// 天数间隔
        switch (v.getId()){
            case R.id.time_query:
                startTime = mStartTime.getText().toString();
                // An empty field falls back to the same defaults as initData: midnight today for
                // the start and now for the end.
                if (startTime == null || startTime.isEmpty()) {
                    startTime = Utility.getCurTimeZero() + " 00:00:00";
                }
                endTime = mEndTime.getText().toString();
                if (endTime == null || endTime.isEmpty()) {
                    endTime = Utility.getCurTime();
                }
                // A range over 90 days, as computed by Utility.getDaysBetweenDates, is refused
                // with a toast. The drawer stays open so the times can be changed.
                minInterval = Utility.getDaysBetweenDates(startTime, endTime, "yyyy-MM-dd HH:mm:ss");
                if (minInterval > 90) {
                    ToastUtil.showLongToast(this, "时间间隔设置过长，请重新设置");
                    return;
                }
                drawerLayout.closeDrawers();
                queryOilData(startTime, endTime);
                break;
            case R.id.tv_end_time:
                String endDate = mEndTime.getText().toString();
                if (endDate == null || endDate.isEmpty()) {
                    endDate = Utility.getCurTime();
                }
                // Passing 259 makes mHandler write the picked value into the end field; the
                // current text, or now if it is empty, seeds the picker.
                WheelViewDialog.dataDialog(this, mHandler, 259, 6, endDate);
                break;
            case R.id.tv_start_time:
                String startDate = mStartTime.getText().toString();
                if (startDate == null || startDate.isEmpty()) {
                    startDate = Utility.getCurTimeZero() + " 00:00:00";
                }
                // Works like the end picker but passes 258, which targets the start field, and
                // falls back to midnight today when the field is empty.
                WheelViewDialog.dataDialog(this, mHandler, 258, 6, startDate);
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        vTitle = findViewById(R.id.vTitle);
        drawerLayout = findViewById(R.id.drawer_layout);
        tabTimes = findViewById(R.id.tab_times);
        mStartTime = findViewById(R.id.tv_start_time);
        mEndTime = findViewById(R.id.tv_end_time);
        mQueryTime = findViewById(R.id.time_query);
        oilChart = findViewById(R.id.oil_chart);
        refreshLayout = findViewById(R.id.refresh_oil_list);
        recyclerView = findViewById(R.id.rv_oil_list);
        emptyData = findViewById(R.id.empty_view);
        vehicleTitleTv = findViewById(R.id.vehicle_title_tv);
    }

    @Override
    protected void getExtras() {
        // Missing extras become empty strings, so later checks and string concatenation never meet
        // null.
        mCarNum = mContext.getIntent().getStringExtra("carNum");
        mCarName = mContext.getIntent().getStringExtra("carName");
        if (StringUtils.isEmpty(mCarNum)) {
            mCarNum = "";
        }
        if (StringUtils.isEmpty(mCarName)) {
            mCarName = "";
        }
    }

    @Override
    protected void setListener() {
        mStartTime.setOnClickListener(this);
        mEndTime.setOnClickListener(this);
        mQueryTime.setOnClickListener(this);
        tabTimes.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions follow the tab order set in initData. The first three query from
                // midnight 0, 3 or 7 days back up to now, while the last only opens the drawer,
                // where the query button sends the request.
                switch (tab.getPosition()) {
                    case 0:
                        queryOilData(getStartTime(0), Utility.getCurTime());
                        break;
                    case 1:
                        queryOilData(getStartTime(3), Utility.getCurTime());
                        break;
                    case 2:
                        queryOilData(getStartTime(7), Utility.getCurTime());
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
                // Repeats onTabSelected, so tapping the current tab again reloads its range or
                // reopens the drawer for the custom tab.
                switch (tab.getPosition()) {
                    case 0:
                        queryOilData(getStartTime(0), Utility.getCurTime());
                        break;
                    case 1:
                        queryOilData(getStartTime(3), Utility.getCurTime());
                        break;
                    case 2:
                        queryOilData(getStartTime(7), Utility.getCurTime());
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
     * Handles only 0, 3 and 7: 0 keeps midnight today, 3 and 7 pass that time to
     * Utility.getDaysAgoTime, and any other count returns an empty string.
     */
    private String getStartTime(int dayNum) {
        String startTime = Utility.getCurTimeZero() + " 00:00:00";
       switch (dayNum) {
           case 0:
               // 今天
               break;
           case 3:
               startTime = Utility.getDaysAgoTime(startTime, "yyyy-MM-dd HH:mm:ss", 3);
               break;
           case 7:
               startTime = Utility.getDaysAgoTime(startTime, "yyyy-MM-dd HH:mm:ss", 7);
               break;
           default:
               startTime = "";
               break;
       }
       return startTime;
    }

    /**
     * 查询油量对接数据
     * @param startTime 开始时间
     * @param endTime 结束时间
     */
    private void queryOilData(String startTime, String endTime) {
        // Without a vehicle number no request is sent and the chart keeps its current state.
        if (StringUtils.isEmpty(mCarNum)) {
            ToastUtil.showShortToast(this, "查询车辆信息有误！");
            return;
        }
        try {
            // The chart shows this text after a later clear until new data is set.
            oilChart.setNoDataText(getString(R.string.isloading));
            // All three values are URL-encoded as UTF-8 before they go into the params. Any
            // exception here, such as an unsupported encoding, is only logged and no request is
            // sent.
            String carNum = URLEncoder.encode(mCarNum, "UTF-8");
            startTime = URLEncoder.encode(startTime, "UTF-8");
            endTime = URLEncoder.encode(endTime, "UTF-8");
            RequestParams parems = new RequestParams();
            parems.put("vehicle_num", carNum);
            parems.put("starttime", startTime);
            parems.put("endtime", endTime);
            // Request code 1 sends the reply to the case 1 branch of the listener below.
            httpMager.postMetd3(mContext, StatisticsServerUrls.OIL_SUM_QUERY, parems, listener,
                    1, true, mContext.getString(R.string.logining));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles replies for the requests this screen sends. A missing network or a failed result
     * only shows a toast and leaves the chart and table as they were.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpNoNetListener(int requestCode) {
            ToastUtil.showShortToast(mContext, getString(R.string.error_server));
        }

        @Override
        public void httpFalseListener(String result, int requestCode) {
            ToastUtil.showShortToast(mContext, getString(R.string.error_data));
        }

        @Override
        public void httpSuccessListener(String result, int requestCode) {
            switch (requestCode) {
                case 1:
                    // An empty body or a bare "[]" counts as a failed query: the table is hidden,
                    // the empty view is shown and the chart is cleared with an error text.
                    if (StringUtils.isEmpty(result) || result.equals("[]")) {
                        ToastUtil.showShortToast(mContext, "数据查询有误!");
                        recyclerView.setVisibility(View.GONE);
                        emptyData.setVisibility(View.VISIBLE);
                        oilChart.clear();
                        oilChart.setNoDataText("数据查询有误!");
                        oilChart.invalidate();
                        return;
                    }
                    JSONArray jsonArray = JSONObject.parseArray(result);
                    // The body must be an array whose first element is itself the array of
                    // records, as in [[{...},{...}]]; any other shape goes to the else branch
                    // below.
                    if (null != jsonArray && jsonArray.size() > 0 && jsonArray.getJSONArray(0) != null) {
                        JSONArray code = jsonArray.getJSONArray(0);
                        if (StringUtils.isEmpty(code.toString())) {
                            recyclerView.setVisibility(View.GONE);
                            emptyData.setVisibility(View.VISIBLE);
                            oilChart.clear();
                            oilChart.setNoDataText("数据查询为空!");
                            oilChart.invalidate();
                            return;
                        }
                        Gson gson = new Gson();
                        Type typeOfSrc = new TypeToken<List<OilDataBean>>() {
                        }.getType();
                        // Gson maps each inner object to an OilDataBean; an empty inner array
                        // gives an empty list and the empty-data state.
                        mOilBeanList = gson.fromJson(code.toString(), typeOfSrc);
                        if (mOilBeanList == null || mOilBeanList.size() <= 0) {
                            recyclerView.setVisibility(View.GONE);
                            emptyData.setVisibility(View.VISIBLE);
                            oilChart.clear();
                            oilChart.setNoDataText("数据查询为空!");
                            oilChart.invalidate();
                            return;
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyData.setVisibility(View.GONE);
                        // 重置x轴标签和y轴的值
                        List<String> dateList1 = mOilBeanList.stream().map(oilDataBean -> String.valueOf(oilDataBean.getInfo_time())).collect(Collectors.toList());
                        dateList = dateList1.toArray(new String[dateList1.size()]);
                        List<String> oilList1 = mOilBeanList.stream().map(oilDataBean -> String.valueOf(oilDataBean.getOil_surplus())).collect(Collectors.toList());
                        oilList = oilList1.toArray(new String[oilList1.size()]);
                        generateDataLine();
                        // The table receives the same list that the chart was built from.
                        tableAdapter.setData(mOilBeanList);
                    } else {
                        ToastUtil.showShortToast(mContext, "数据查询有误!");
                        recyclerView.setVisibility(View.GONE);
                        emptyData.setVisibility(View.VISIBLE);
                        oilChart.clear();
                        oilChart.setNoDataText("数据查询有误!");
                        oilChart.invalidate();
                    }
                    break;
                // Other request codes are ignored.
                default:
                    break;
            }
        }
    };

    /**
     * 自定义X轴标签（解决x轴标签换行问题）
     */
    private static class CustomXAxisRenderer extends XAxisRenderer {

        public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
            // Takes the left-axis transformer, the same one the data set depends on, so labels are
            // placed with the mapping used for the plotted points.
            super(viewPortHandler, xAxis, trans);
        }

        @Override
        protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
            // Splits the formatted label on newlines and draws line i at i text heights below the
            // base y, so "date\ntime" shows the time directly under the date; a label without a
            // newline is drawn once as usual.
            String line[] = formattedLabel.split("\n");
            for (int i = 0; i < line.length; i++) {
                float vOffset = i * mAxisLabelPaint.getTextSize();
                Utils.drawXAxisValue(c, line[i], x, y + vOffset, mAxisLabelPaint, anchor, angleDegrees);
            }
        }
    }
}

/*
 * Shows a fuel report for one company. Each time-range tab sends a POST with a date-only start and
 * end, and the JSON reply fills a total added-oil figure, an add count, a per-vehicle list and an
 * empty-state view. The last tab instead opens an end-side drawer. There, start and end times are
 * picked through WheelViewDialog, whose results come back through mHandler into the two time
 * fields, and the time_query view checks the span and sends the same request. Replies go through
 * the shared listener, empty-view switching goes through mHandler, and the vehicle list object is
 * shared with OilReportAdapter.
 */
package com.raldeno.jiutong.oil;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.OilConsumptionBean;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.view.WheelViewDialog;
import com.cyrevo.framework.util.ToastUtil;

import java.net.URLEncoder;
import java.util.List;

/**
 * @description 油耗报表
 */
public class OilReportActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout oilReportTabTimes;
    private TextView tabNameTv;
    private TextView countTv;
    private DrawerLayout oilReportDrawerLayout;
    private TextView mStartTime;
    private TextView mEndTime;
    private TextView mQueryTime;
    private TextView allAddOil;
    private TextView allAddOilCount;
    private RecyclerView oilReportRv;
    private OilReportAdapter oilReportAdapter;
    /**
     * Same list object the adapter holds once it is created or updated, so clearing it here also
     * empties what the adapter shows.
     */
    private List<OilConsumptionBean.VehicleOilStatisticsVODTO> vehicleOilList;
    /**
     * Shown when a reply has no vehicles or fails and hidden when rows exist; it is switched only
     * by mHandler messages 0 and 1.
     */
    private TextView emptyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate rather than after, so the views already
        // exist by the time the base class's onCreate runs.
        setContentView(R.layout.activity_oil_report);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and uses mStartTime, mEndTime and the tab bar, so findView
        // must already have filled those fields by then.
        initData();
    }

    private void initData() {
        // Default custom range runs from 00:00:00 of the date from Utility.getCurTimeZero to the
        // current time, in the yyyy-MM-dd HH:mm:ss form that onClick later parses.
        String startTime = Utility.getCurTimeZero() + " 00:00:00";
        String curTime = Utility.getCurTime();
        mStartTime.setText(startTime);
        mEndTime.setText(curTime);
        // Tab order matters: positions 0 to 5 here are the case numbers the tab listener switches
        // on, and 5 is the custom-range drawer.
        oilReportTabTimes.addTab(oilReportTabTimes.newTab().setText("今天"));
        oilReportTabTimes.addTab(oilReportTabTimes.newTab().setText("昨天"));
        oilReportTabTimes.addTab(oilReportTabTimes.newTab().setText("近3天"));
        oilReportTabTimes.addTab(oilReportTabTimes.newTab().setText("近7天"));
        oilReportTabTimes.addTab(oilReportTabTimes.newTab().setText("近30天"));
        oilReportTabTimes.addTab(oilReportTabTimes.newTab().setText("自定义"));
    }

    @Override
    protected void findView() {
        setTitleText(mContext.getString(R.string.oil_report));
        oilReportTabTimes = findViewById(R.id.oilReportTab);
        tabNameTv = findViewById(R.id.tab_tv);
        countTv = findViewById(R.id.count_tv);
        oilReportDrawerLayout = findViewById(R.id.oil_report_drawer_layout);
        mStartTime = findViewById(R.id.tv_start_time);
        mEndTime = findViewById(R.id.tv_end_time);
        mQueryTime = findViewById(R.id.time_query);
        allAddOil = findViewById(R.id.all_add_oil_tv);
        allAddOilCount = findViewById(R.id.all_add_oil_count_tv);
        oilReportRv = findViewById(R.id.oilReportRv);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        oilReportRv.setLayoutManager(linearLayoutManager);
        emptyTv = findViewById(R.id.empty_view);
    }

    @Override
    protected void setListener() {
        mStartTime.setOnClickListener(this);
        mEndTime.setOnClickListener(this);
        mQueryTime.setOnClickListener(this);

        // Selected and reselected tabs run the same switch. Tapping the current tab again repeats
        // its query, and tapping the custom tab again reopens the drawer.
        oilReportTabTimes.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                switch (pos) {
                    case 0:
                        tabNameTv.setText("今天");
                        queryOilReport(getStartTime(0), Utility.getCurTime());
                        break;
                    case 1:
                        tabNameTv.setText("昨天");
                        // Start and end are the same timestamp, and queryOilReport strips the
                        // time, so both bounds become the same date, giving a one-day range.
                        queryOilReport(getStartTime(1), getStartTime(1));
                        break;
                    case 2:
                        tabNameTv.setText("近3天");
                        queryOilReport(getStartTime(3), Utility.getCurTime());
                        break;
                    case 3:
                        tabNameTv.setText("近7天");
                        queryOilReport(getStartTime(7), Utility.getCurTime());
                        break;
                    case 4:
                        tabNameTv.setText("近30天");
                        queryOilReport(getStartTime(30), Utility.getCurTime());
                        break;
                    case 5:
                        // Only opens the drawer; no request is sent until the time_query view is
                        // clicked.
                        oilReportDrawerLayout.openDrawer(Gravity.END);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                switch (pos) {
                    case 0:
                        tabNameTv.setText("今天");
                        queryOilReport(getStartTime(0), Utility.getCurTime());
                        break;
                    case 1:
                        tabNameTv.setText("昨天");
                        queryOilReport(getStartTime(1), getStartTime(1));
                        break;
                    case 2:
                        tabNameTv.setText("近3天");
                        queryOilReport(getStartTime(3), Utility.getCurTime());
                        break;
                    case 3:
                        tabNameTv.setText("近7天");
                        queryOilReport(getStartTime(7), Utility.getCurTime());
                        break;
                    case 4:
                        tabNameTv.setText("近30天");
                        queryOilReport(getStartTime(30), Utility.getCurTime());
                        break;
                    case 5:
                        oilReportDrawerLayout.openDrawer(Gravity.END);
                        break;
                }
            }
        });
    }

    /**
     * Sends the report request for a date span; the times are cut down to their date part, so only
     * whole days reach the server.
     */
    private void queryOilReport(String startTime, String endTime) {
        Log.e("TAG", "queryOilConsumption: " + StatisticsServerUrls.deptNum);
        try {
            // Keeps the text before the first space, so yyyy-MM-dd HH:mm:ss becomes yyyy-MM-dd; an
            // empty string stays empty.
            startTime = startTime.split(" ")[0];
            endTime = endTime.split(" ")[0];
            // If encoding throws, the catch below only prints the trace, so no request goes out
            // and the screen keeps its old figures.
            startTime = URLEncoder.encode(startTime, "UTF-8");
            endTime = URLEncoder.encode(endTime, "UTF-8");
            Log.e("TAG", "queryOilConsumption: " + startTime + "," + endTime);
            RequestParams mParams = new RequestParams();
            //企业编码
            mParams.put("companyNum", StatisticsServerUrls.deptNum);
            //开始时间 -- 格式:yyyy-MM-dd
            mParams.put("starttime", startTime);
            //结束时间 -- 格式:yyyy-MM-dd
            mParams.put("endtime", endTime);
            //查询日期类型
            mParams.put("queryType", "1");
            // Request code 1 is what the listener's which check expects; a reply under any other
            // code is ignored.
            httpMager.postMetd3(mContext, StatisticsServerUrls.OIL_CONSUMPTION_QUERY,
                    mParams, listener, 1, true,
                    mContext.getString(R.string.logining));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        String startTime;
        String endTime;
        // Each picker opens with its field's current text as the starting value and a separate
        // message code, 0x0102 for start and 0x0103 for end. mHandler uses that code to send the
        // picked time back to the right field.
        switch (view.getId()) {
            case R.id.tv_start_time:
                startTime = mStartTime.getText().toString();
                if (startTime == null || startTime.isEmpty())
                    startTime = Utility.getCurTimeZero() + " 00:00:00";
                WheelViewDialog.dataDialog(this, mHandler, 0x0102, 6, startTime);
                break;
            case R.id.tv_end_time:
                endTime = mEndTime.getText().toString();
                if (endTime == null || endTime.isEmpty())
                    endTime = Utility.getCurTime();
                WheelViewDialog.dataDialog(this, mHandler, 0x0103, 6, endTime);
                break;
            case R.id.time_query:
                startTime = mStartTime.getText().toString();
                if (startTime == null || startTime.isEmpty())
                    startTime = Utility.getCurTimeZero() + " 00:00:00";
                endTime = mEndTime.getText().toString();
                if (endTime == null || endTime.isEmpty())
                    endTime = Utility.getCurTime();
                // The span is counted in whole days using the same yyyy-MM-dd HH:mm:ss pattern the
                // two fields hold.
                int days = Utility.getDaysBetweenDates(startTime, endTime, "yyyy-MM-dd HH:mm:ss");
                // More than 30 days is refused with a toast and the drawer stays open; exactly 30
                // is allowed.
                if (days > 30) {
                    ToastUtil.showLongToast(this, "时间间隔设置过长，请重新设置");
                    return;
                } else if (days < 1) {
                    tabNameTv.setText("近1天");
                } else {
                    tabNameTv.setText("近" + days + "天");
                }
                // Closes the drawer, then queries with the full timestamps; queryOilReport drops
                // the time parts.
                oilReportDrawerLayout.closeDrawers();
                queryOilReport(startTime, endTime);
                break;
        }
    }

    /**
     * Maps a tab's day count to a start timestamp; only 0, 1, 3, 7 and 30 are handled, and any
     * other value returns an empty string.
     */
    private String getStartTime(int selDay) {
        String startTime = Utility.getCurTimeZero() + " 00:00:00";
        switch (selDay) {
            case 0:
                break;
            case 1:
                // Counts back one day from midnight, whereas 3 and 7 count back from the current
                // time. The time of day is dropped later, so each of them ends up as a start date.
                startTime = Utility.getDaysAgoTime(startTime, "yyyy-MM-dd HH:mm:ss", 1);
                break;
            case 3:
                startTime = Utility.getDaysAgoTime(Utility.getCurTime(), "yyyy-MM-dd HH:mm:ss", 3);
                break;
            case 7:
                startTime = Utility.getDaysAgoTime(Utility.getCurTime(), "yyyy-MM-dd HH:mm:ss", 7);
                break;
            case 30:
                startTime = Utility.getDateBefore30Days();
                break;
            default:
                startTime = "";
                break;
        }
        return startTime;
    }

    /**
     * Handles the report reply on request code 1. A parse exception, a null parse result and
     * httpFalseListener each reset the totals to -- and the count to 0, and show the empty view
     * through mHandler.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

        @Override
        public void httpSuccessListener(final String jsonStr, int which) {
            try {
                // A null or empty body, or another request code, leaves the screen as it is.
                if (which == 1 && jsonStr != null
                        && !jsonStr.equals("")) {
                    OilConsumptionBean oilConsumption = new Gson().fromJson(
                            jsonStr, OilConsumptionBean.class);
                    if (oilConsumption != null) {
                        double allAddOils = oilConsumption.getCompanyAddOil();
                        int allAddOilCounts = oilConsumption.getAddOilCount();
                        // The total is shown with two decimals plus L, so 3.5 becomes 3.50L;
                        // String.format uses the default locale, so the decimal mark follows the
                        // device setting.
                        allAddOil.setText(String.format("%.2f", allAddOils) + "L");
                        allAddOilCount.setText(String.valueOf(allAddOilCounts));
                        // Clearing the old list also clears the adapter's list, because both refer
                        // to the same object. If the new reply has no vehicles, the notify below
                        // then redraws an empty list instead of the previous rows.
                        if (vehicleOilList != null && vehicleOilList.size() > 0)
                            vehicleOilList.clear();
                        vehicleOilList = oilConsumption.getVehicleOilStatisticsVO();
                        if (vehicleOilList != null && vehicleOilList.size() > 0) {
                            // The adapter is built on the first non-empty reply; later replies
                            // swap its list and notify.
                            if (oilReportAdapter == null) {
                                oilReportAdapter = new OilReportAdapter(vehicleOilList);
                                oilReportRv.setAdapter(oilReportAdapter);
                            } else {
                                oilReportAdapter.setOilList(vehicleOilList);
                                oilReportAdapter.notifyDataSetChanged();
                            }
                            countTv.setText(vehicleOilList.size() + "");
                            // Empty-view visibility goes through mHandler: 1 hides it and 0 shows
                            // it.
                            mHandler.sendEmptyMessage(1);
                        } else {
                            if (oilReportAdapter != null)
                                oilReportAdapter.notifyDataSetChanged();
                            countTv.setText("0");
                            mHandler.sendEmptyMessage(0);
                        }
                    } else {
                        allAddOil.setText("--");
                        allAddOilCount.setText("--");
                        countTv.setText("0");
                        mHandler.sendEmptyMessage(0);
                    }
                }
            } catch (Exception e) {
                // Any exception while parsing or binding, such as malformed JSON, falls back to
                // placeholder totals and the empty view.
                allAddOil.setText("--");
                allAddOilCount.setText("--");
                countTv.setText("0");
                mHandler.sendEmptyMessage(0);
            }
        }

        public void httpFalseListener(String failMsg, int which) {
            allAddOil.setText("--");
            allAddOilCount.setText("--");
            countTv.setText("0");
            mHandler.sendEmptyMessage(0);
        }

        // Lack of network changes nothing, so the previous figures stay on screen.
        public void httpNoNetListener(int what) {

        }
    };

    /**
     * Built with no looper argument while the activity is constructed, so it handles messages on
     * that thread's looper.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // Codes 0x0102 and 0x0103 carry a picked time from WheelViewDialog under the key time;
            // codes 1 and 0 come from the listener with no data.
            switch (msg.what) {
                case 0x0102:
                    mStartTime.setText(data.getString("time"));
                    break;
                case 0x0103:
                    mEndTime.setText(data.getString("time"));
                    break;
                case 1:
                    emptyTv.setVisibility(View.GONE);
                    break;
                case 0:
                    emptyTv.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    protected void getExtras() {

    }
}

/*
 * Shows fleet oil statistics for a chosen time range: company totals for oil used, mileage, oil
 * added and oil lost, plus a per-vehicle list. A preset tab, or the drawer's query button for a
 * custom range, turns the range into start and end strings. queryOilConsumption then sends only
 * their date parts, with the company number, to the statistics server. The reply reaches listener,
 * which parses it with Gson, fills the total views and hands the vehicle rows to
 * OilConsumptionAdapter. Picked times and showing or hiding the empty view go through mHandler,
 * keyed by message codes 258, 259, 0 and 1.
 */
package com.raldeno.jiutong.oil;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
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
 * 油耗统计
 */
public class OilConsumptionActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout oilTabTimes;
    private TextView tabNameTv;
    private TextView countTv;
    private DrawerLayout oilDrawerLayout;
    private TextView mStartTime;
    private TextView mEndTime;
    private TextView mQueryTime;
    private TextView emptyTv;
    private TextView mAccumulateOil;//累计油耗
    private TextView mAccumulateMileage;//累计里程
    private TextView mAccumulateAddOil;//累计加油量
    private TextView mAccumulateLeakOil;//累计漏油量
    /**
     * Holds the rows from the latest response and is the same list object the adapter was given,
     * so clearing it also empties the adapter's data.
     */
    private List<OilConsumptionBean.VehicleOilStatisticsVODTO> vehicleOilList;
    private RecyclerView oilRv;

    /**
     * Created on the first response that has vehicles and reused after that; null until then.
     */
    private OilConsumptionAdapter oilConsumptionAdapter;

    @Override
    protected void getExtras() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_oil_consumption);
        super.onCreate(savedInstanceState);
        // Must run after the views are looked up in findView, since it writes to mStartTime,
        // mEndTime and oilTabTimes.
        initData();
    }

    @Override
    protected void findView() {
        setTitleText(mContext.getString(R.string.oil_Statistics));
        oilTabTimes = findViewById(R.id.oilTab);
        tabNameTv = findViewById(R.id.tab_tv);
        countTv = findViewById(R.id.count_tv);
        oilDrawerLayout = findViewById(R.id.oil_drawer_layout);
        mStartTime = findViewById(R.id.tv_start_time);
        mEndTime = findViewById(R.id.tv_end_time);
        mQueryTime = findViewById(R.id.time_query);
        mAccumulateOil = findViewById(R.id.accumulate_oil_tv);
        mAccumulateMileage = findViewById(R.id.accumulate_mileage_tv);
        mAccumulateAddOil = findViewById(R.id.accumulate_add_oil_tv);
        mAccumulateLeakOil = findViewById(R.id.accumulate_leak_oil__tv);

        //  初始化列表
        oilRv = findViewById(R.id.oilRv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        oilRv.setLayoutManager(linearLayoutManager);
        emptyTv = findViewById(R.id.empty_view);
    }

    private void initData() {

        // The drawer fields start as midnight today and the current time, the same range the today
        // tab queries.
        String dayTime = Utility.getCurTimeZero() + " 00:00:00";
        String curTime = Utility.getCurTime();
        mStartTime.setText(dayTime);
        mEndTime.setText(curTime);

        //  初始化tablayout
        oilTabTimes.addTab(oilTabTimes.newTab().setText("今天"));
        oilTabTimes.addTab(oilTabTimes.newTab().setText("昨天"));
        oilTabTimes.addTab(oilTabTimes.newTab().setText("近3天"));
        oilTabTimes.addTab(oilTabTimes.newTab().setText("近7天"));
        oilTabTimes.addTab(oilTabTimes.newTab().setText("近30天"));
        // The order of these six addTab calls fixes the positions the tab listener switches on: 0
        // today, 1 yesterday, 2 to 4 the last 3, 7 and 30 days, and 5, this last tab, opens the
        // drawer instead of querying.
        oilTabTimes.addTab(oilTabTimes.newTab().setText("自定义"));
    }

    @Override
    protected void setListener() {
        mStartTime.setOnClickListener(this);
        mEndTime.setOnClickListener(this);
        mQueryTime.setOnClickListener(this);

        // Each preset tab sets the label and queries at once, while position 5 only opens the
        // drawer and leaves the query to the time_query click.
        oilTabTimes.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                switch (position) {
                    case 0: {//今天
                        tabNameTv.setText("今天");
                        String startTime = getStartTime(0);
                        String curTime = Utility.getCurTime();
                        queryOilConsumption(startTime, curTime);
                        break;
                    }
                    case 1: {//昨天
                        tabNameTv.setText("昨天");
                        String startTime = getStartTime(1);
                        // Start and end are the same value, midnight yesterday;
                        // queryOilConsumption keeps only the date part, so both sent dates are
                        // yesterday's.
                        String endTime = getStartTime(1);
                        queryOilConsumption(startTime, endTime);
                        break;
                    }
                    case 2: {//近三天
                        tabNameTv.setText("近3天");
                        // getStartTime(3) counts back from the current moment rather than from
                        // midnight, but the time of day is dropped before sending, so only the
                        // date three days back reaches the server.
                        String startTime = getStartTime(3);
                        String curTime = Utility.getCurTime();
                        queryOilConsumption(startTime, curTime);
                        break;
                    }
                    case 3: {//近7天
                        tabNameTv.setText("近7天");
                        String startTime = getStartTime(7);
                        String curTime = Utility.getCurTime();
                        queryOilConsumption(startTime, curTime);
                        break;
                    }
                    case 4: {//近30天
                        tabNameTv.setText("近30天");
                        String startTime = getStartTime(30);
                        String curTime = Utility.getCurTime();
                        queryOilConsumption(startTime, curTime);
                        break;
                    }
                    case 5: {// 自定义
                        oilDrawerLayout.openDrawer(GravityCompat.END);
                        break;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // TabLayout does not call onTabSelected for a tab that is already selected, so this
            // repeats the same branches: tapping the current tab refreshes its data or reopens the
            // drawer.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0: {
                        tabNameTv.setText("今天");
                        String startTime = getStartTime(0);
                        String curTime = Utility.getCurTime();
                        queryOilConsumption(startTime, curTime);
                        break;
                    }
                    case 1: {
                        tabNameTv.setText("昨天");
                        String startTime = getStartTime(1);
                        String endTime = getStartTime(1);
                        queryOilConsumption(startTime, endTime);
                        break;
                    }
                    case 2: {
                        tabNameTv.setText("近3天");
                        String startTime = getStartTime(3);
                        String curTime = Utility.getCurTime();
                        queryOilConsumption(startTime, curTime);
                        break;
                    }
                    case 3: {
                        tabNameTv.setText("近7天");
                        String startTime = getStartTime(7);
                        String curTime = Utility.getCurTime();
                        queryOilConsumption(startTime, curTime);
                        break;
                    }
                    case 4: {
                        tabNameTv.setText("近30天");
                        String startTime = getStartTime(30);
                        String curTime = Utility.getCurTime();
                        queryOilConsumption(startTime, curTime);
                        break;
                    }
                    case 5: {
                        oilDrawerLayout.openDrawer(GravityCompat.END);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_start_time: {//开始时间
                String startTime = mStartTime.getText().toString();
                // Falls back to midnight today so the picker has a time to start from when the
                // field is blank.
                if (null == startTime || startTime.isEmpty()) {
                    startTime = Utility.getCurTimeZero() + " 00:00:00";
                }
                // 258 is the code mHandler maps to mStartTime, copying a bundle's "time" string
                // into it; 259 below does the same for mEndTime.
                WheelViewDialog.dataDialog(this, mHandler, 258, 6,
                        startTime
                );
            }
            break;
            case R.id.tv_end_time: {//结束时间
                String endTime = mEndTime.getText().toString();
                if (null == endTime || endTime.isEmpty()) {
                    endTime = Utility.getCurTime();
                }
                WheelViewDialog.dataDialog(this, mHandler, 259, 6,
                        endTime);
            }
            break;
            case R.id.time_query: {//自定义查询时间
                String startTime = mStartTime.getText().toString();
                if (null == startTime || startTime.isEmpty()) {
                    startTime = Utility.getCurTimeZero() + " 00:00:00";
                }

                String endTime = mEndTime.getText().toString();
                if (null == endTime || endTime.isEmpty()) {
                    endTime = Utility.getCurTime();
                }
                // Whole days between the two times, parsed as yyyy-MM-dd HH:mm:ss. A gap over 30
                // shows a toast and returns with the drawer still open. A gap under 1 is labelled
                // as one day, so 0 gives 近1天 and 12 gives 近12天.
                int days = Utility.getDaysBetweenDates(startTime, endTime, "yyyy-MM-dd HH:mm:ss");
                if (days > 30) {
                    ToastUtil.showLongToast(this, "时间间隔设置过长，请重新设置");
                    return;
                } else if (days < 1) {
                    tabNameTv.setText("近1天");
                } else {
                    tabNameTv.setText("近" + days + "天");
                }
                // The drawer closes only once the range has passed the check.
                oilDrawerLayout.closeDrawers();
                queryOilConsumption(startTime, endTime);
            }
            break;
        }
    }

    /**
     * Keeps the text before the first space of each time, e.g. "yyyy-MM-dd HH:mm:ss" becomes
     * "yyyy-MM-dd". It URL-encodes both dates and posts them with the company number and queryType
     * 3, and the reply goes to listener with status 1. An exception before or during the request
     * call is printed and swallowed, so the views keep their previous values.
     */
    private void queryOilConsumption(String startTime, String endTime) {
        Log.e("TAG", "queryOilConsumption: " + StatisticsServerUrls.deptNum);
        try {
            // An empty input such as getStartTime's "" result splits into one empty element, so an
            // empty date is sent rather than an exception thrown.
            String s = startTime.split(" ")[0];
            String e = endTime.split(" ")[0];
            s = URLEncoder.encode(s, "UTF-8");
            e = URLEncoder.encode(e, "UTF-8");
            Log.e("TAG", "queryOilConsumption: " + s + "," + e);
            RequestParams requestParams = new RequestParams();
            requestParams.put("companyNum", StatisticsServerUrls.deptNum);
            requestParams.put("starttime", s);
            requestParams.put("endtime", e);
            requestParams.put("queryType", "3");
            httpMager.postMetd3(mContext, StatisticsServerUrls.OIL_CONSUMPTION_QUERY, requestParams, listener, 1,
                    true, mContext.getString(R.string.logining));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is a day count, not a tab position. 0 gives midnight today, 1 midnight
     * yesterday, and 3 and 7 that many days before the current moment. 30 takes
     * getDateBefore30Days, and any other value returns an empty string.
     */
    private String getStartTime(int type) {
        String startTime = Utility.getCurTimeZero() + " 00:00:00";
        switch (type) {
            case 0:
                //今天
                break;
            case 1:
                //昨天
                startTime = Utility.getDaysAgoTime(startTime, "yyyy-MM-dd HH:mm:ss", 1);
                break;
            case 3:
                //近3天
                startTime = Utility.getCurTime();
                startTime = Utility.getDaysAgoTime(startTime, "yyyy-MM-dd HH:mm:ss", 3);
                break;
            case 7:
                //近7天
                startTime = Utility.getCurTime();
                startTime = Utility.getDaysAgoTime(startTime, "yyyy-MM-dd HH:mm:ss", 7);
                break;
            case 30:
                //近30天
                startTime = Utility.getDateBefore30Days();
                break;
            default:
                startTime = "";
                break;
        }

        return startTime;
    }

    /**
     * 0 shows emptyTv and 1 hides it; 258 and 259 copy the bundle's "time" string into the start
     * or end field.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 0:
                    emptyTv.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    emptyTv.setVisibility(View.GONE);
                    break;
                case 258:
                    mStartTime.setText(bundle.getString("time"));
                    break;
                case 259:
                    mEndTime.setText(bundle.getString("time"));
                    break;
            }
        }
    };

    /**
     * Only status 1 with a non-null body is processed. An empty body returns without touching any
     * view, so the last figures stay on screen.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String response, int status) {
            Log.e("TAG", "httpSuccessListener: " + response);
            if (status == 1 && response != null) {
                try {
                    if ("".equals(response)) {
                        return;
                    }
                    Gson gson = new Gson();
                    OilConsumptionBean oilConsumptionBean = gson.fromJson(response, OilConsumptionBean.class);
                    // A null parse result shows -- in every total, a vehicle count of 0 and the
                    // empty view.
                    if (oilConsumptionBean == null) {
                        mAccumulateOil.setText("--");
                        mAccumulateMileage.setText("--");
                        mAccumulateAddOil.setText("--");
                        mAccumulateLeakOil.setText("--");
                        countTv.setText("0");
                        mHandler.sendEmptyMessage(0);
                        return;
                    }
                    //  获取总计的数据
                    double companyOilWastage = oilConsumptionBean.getCompanyOilWastage();
                    double companyMileage = oilConsumptionBean.getCompanyMileage();
                    double companyAddOil = oilConsumptionBean.getCompanyAddOil();
                    double companySubOil = oilConsumptionBean.getCompanySubOli();

                    //  设置数据
                    mAccumulateOil.setText(String.format("%.2f", companyOilWastage) + "L");
                    mAccumulateMileage.setText(String.format("%.2f", companyMileage) + "km");
                    mAccumulateAddOil.setText(String.format("%.2f", companyAddOil) + "L");
                    mAccumulateLeakOil.setText(String.format("%.2f", companySubOil) + "L");

                    //  获取明细的数据
                    if (vehicleOilList != null && vehicleOilList.size() > 0) {
                        vehicleOilList.clear();
                    }
                    vehicleOilList = oilConsumptionBean.getVehicleOilStatisticsVO();
                    if (vehicleOilList != null && vehicleOilList.size() > 0) {
                        // 初始化列表
                        if (oilConsumptionAdapter == null) {
                            oilConsumptionAdapter = new OilConsumptionAdapter(vehicleOilList);
                            oilRv.setAdapter(oilConsumptionAdapter);
                        } else {
                            oilConsumptionAdapter.setOilList(vehicleOilList);
                            oilConsumptionAdapter.notifyDataSetChanged();
                        }
                        //  设置车辆个数
                        countTv.setText("" + vehicleOilList.size());
                        mHandler.sendEmptyMessage(1);
                    } else {
                        // The adapter still points at the old list cleared above, so this notify
                        // leaves no rows on screen.
                        if (oilConsumptionAdapter != null) {
                            oilConsumptionAdapter.notifyDataSetChanged();
                        }
                        countTv.setText("0");
                        mHandler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    // Any parse or display error falls back to the same placeholders and empty
                    // view as a null result.
                    mAccumulateOil.setText("--");
                    mAccumulateMileage.setText("--");
                    mAccumulateAddOil.setText("--");
                    mAccumulateLeakOil.setText("--");
                    countTv.setText("0");
                    mHandler.sendEmptyMessage(0);
                }
            }
        }

        @Override
        public void httpFalseListener(String errorMessage, int status) {
            mAccumulateOil.setText("--");
            mAccumulateMileage.setText("--");
            mAccumulateAddOil.setText("--");
            mAccumulateLeakOil.setText("--");
            countTv.setText("0");
            mHandler.sendEmptyMessage(0);
        }

        @Override
        public void httpNoNetListener(int status) {

        }
    };

}

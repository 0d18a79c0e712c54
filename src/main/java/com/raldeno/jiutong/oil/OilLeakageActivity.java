/*
 * Leak statistics screen. The user picks a time range from a row of preset tabs, or from start and
 * end fields in a side drawer, and the screen posts that range to the statistics server, then
 * shows fleet totals and a per-vehicle list. Tab selections and the drawer's query button both end
 * in queryOilLeak, which sends only the date part of each time. Replies reach listener under
 * request code 1, which fills the totals, hands the vehicle list to OilLeakAdapter and posts 0 or
 * 1 to mHandler to show or hide the empty view. The date pickers report back through the same
 * mHandler using their own message codes.
 */
package com.raldeno.jiutong.oil;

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
 * Description 漏油统计
 */

public class OilLeakageActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout oilLeakTabTimes;
    /**
     * tabNameTv labels the current range; countTv shows how many vehicles the last reply listed.
     */
    private TextView tabNameTv, countTv;
    private DrawerLayout oilLeakDrawerLayout;
    private TextView mStartTime;
    private TextView mEndTime;
    private TextView mQueryTime;
    /**
     * Made visible by handler message 0 and hidden by message 1.
     */
    private TextView emptyTv;
    private TextView allLeakOil;//总漏油
    private TextView allLeakOilCount;//总漏油次数
    private RecyclerView oilLeakRv;
    /**
     * The same list object the adapter holds, so clearing it also empties the adapter's rows.
     */
    private List<OilConsumptionBean.VehicleOilStatisticsVODTO> vehicleOilList;
    private OilLeakAdapter oilLeakAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. initData then writes to mStartTime and
        // mEndTime, so findView must have assigned them before this call.
        setContentView(R.layout.activity_oil_leakage);
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData(){
        // The drawer fields start at today's midnight and the current time, the same defaults
        // onClick falls back to.
        String startTime = Utility.getCurTimeZero()+" 00:00:00";
        String endTime = Utility.getCurTime();
        mStartTime.setText(startTime);
        mEndTime.setText(endTime);
        // Tab order must match the positions handled in setListener: 0 to 4 are preset ranges and
        // 5 opens the drawer. TabLayout selects the first tab added, which fires onTabSelected if
        // the listener is already attached.
        oilLeakTabTimes.addTab(oilLeakTabTimes.newTab().setText("今天"));
        oilLeakTabTimes.addTab(oilLeakTabTimes.newTab().setText("昨天"));
        oilLeakTabTimes.addTab(oilLeakTabTimes.newTab().setText("近3天"));
        oilLeakTabTimes.addTab(oilLeakTabTimes.newTab().setText("近7天"));
        oilLeakTabTimes.addTab(oilLeakTabTimes.newTab().setText("近30天"));
        oilLeakTabTimes.addTab(oilLeakTabTimes.newTab().setText("自定义"));
    }

    @Override
    protected void getExtras() {

    }

    @Override
    protected void findView() {
        setTitleText(mContext.getString(R.string.oil_leak));
        oilLeakTabTimes = findViewById(R.id.oilLeakTab);
        tabNameTv = findViewById(R.id.tab_tv);
        countTv = findViewById(R.id.count_tv);
        oilLeakDrawerLayout = findViewById(R.id.oil_leak_drawer_layout);
        mStartTime = findViewById(R.id.tv_start_time);
        mEndTime = findViewById(R.id.tv_end_time);
        mQueryTime = findViewById(R.id.time_query);
        allLeakOil = findViewById(R.id.all_leak_oil_tv);
        allLeakOilCount = findViewById(R.id.all_leak_oil_count_tv);
        oilLeakRv = findViewById(R.id.oilLeakRv);
        // A vertical, non-reversed list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        oilLeakRv.setLayoutManager(linearLayoutManager);
        emptyTv = findViewById(R.id.empty_view);
    }

    @Override
    protected void setListener() {
       mStartTime.setOnClickListener(this);
       mEndTime.setOnClickListener(this);
       mQueryTime.setOnClickListener(this);
        // The selected and reselected handlers run the same switch. Tapping the current tab again
        // repeats its query, and tapping the custom tab again reopens the drawer.
        oilLeakTabTimes.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                switch (position){
                    case 0:
                        tabNameTv.setText("今天");
                        // Today runs from midnight to now; queryOilLeak sends only the two dates.
                        queryOilLeak(getStartTime(0),Utility.getCurTime());
                        break;
                    case 1:
                        tabNameTv.setText("昨天");
                        // Yesterday passes the same value for both ends. Once queryOilLeak trims
                        // the time, start and end are both yesterday's date.
                        queryOilLeak(getStartTime(1),getStartTime(1));
                        break;
                    case 2:
                        tabNameTv.setText("近3天");
                        queryOilLeak(getStartTime(3),Utility.getCurTime());
                        break;
                    case 3:
                        tabNameTv.setText("近7天");
                        queryOilLeak(getStartTime(7),Utility.getCurTime());
                        break;
                    case 4:
                        tabNameTv.setText("近30天");
                        queryOilLeak(getStartTime(30),Utility.getCurTime());
                        break;
                    case 5:
                        // The custom tab sends no request; the query waits for the drawer's query
                        // button.
                        oilLeakDrawerLayout.openDrawer(Gravity.END);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                switch (position){
                    case 0:
                        tabNameTv.setText("今天");
                        queryOilLeak(getStartTime(0), Utility.getCurTime());
                        break;
                    case 1:
                        tabNameTv.setText("昨天");
                        queryOilLeak(getStartTime(1),getStartTime(1));
                        break;
                    case 2:
                        tabNameTv.setText("近3天");
                        queryOilLeak(getStartTime(3), Utility.getCurTime());
                        break;
                    case 3:
                        tabNameTv.setText("近7天");
                        queryOilLeak(getStartTime(7),Utility.getCurTime());
                        break;
                    case 4:
                        tabNameTv.setText("近30天");
                        queryOilLeak(getStartTime(30), Utility.getCurTime());
                        break;
                    case 5:
                        oilLeakDrawerLayout.openDrawer(Gravity.END);
                        break;
                }
            }
        });
    }

    /**
     * Keeps only the text before the first space of each argument, or the whole string if there is
     * none, so a "yyyy-MM-dd HH:mm:ss" value is sent as its date alone, URL-encoded as UTF-8.
     * Request code 1 is the code listener checks before handling the reply. Any exception,
     * including an encoding failure, is caught and only printed, so the screen stays as it was.
     */
    private void queryOilLeak(String startTime,String endTime){
        Log.e("TAG", "queryOilConsumption: "+ StatisticsServerUrls.deptNum );
        try {
            String startTimeStr = URLEncoder.encode(startTime.split(" ")[0], "UTF-8");
            String endTimeStr = URLEncoder.encode(endTime.split(" ")[0], "UTF-8");
            Log.e("TAG", "queryOilConsumption: "+startTimeStr+","+endTimeStr );
            RequestParams params = new RequestParams();
            params.put("companyNum", StatisticsServerUrls.deptNum);
            params.put("starttime",startTimeStr);
            params.put("endtime", endTimeStr);
            params.put("queryType", "2");
            // The last argument is the text shown by the progress display while the request runs.
            httpMager.postMetd3(mContext, StatisticsServerUrls.OIL_CONSUMPTION_QUERY, params,listener,1, true, mContext.getString(R.string.logining));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time_query:
                // An empty field falls back to the same defaults initData sets, today's midnight
                // and now.
                String startTimeStr = mStartTime.getText().toString();
                if (startTimeStr == null || startTimeStr.isEmpty()) {
                    startTimeStr = Utility.getCurTimeZero() + " 00:00:00";
                }
                String endTimeStr = mEndTime.getText().toString();
                if (endTimeStr == null || endTimeStr.isEmpty()) {
                    endTimeStr = Utility.getCurTime();
                }
                // Ranges over 30 days are refused with a toast and the drawer stays open. For
                // example, a difference of 31 stops here, 12 labels the tab "近12天", and 0 (same
                // day) is shown as "近1天".
                int diffDays = Utility.getDaysBetweenDates(startTimeStr, endTimeStr, "yyyy-MM-dd HH:mm:ss");
                if (diffDays > 30) {
                    ToastUtil.showLongToast(this, "时间间隔设置过长，请重新设置");
                    return;
                }
                if (diffDays < 1){
                    tabNameTv.setText("近1天");
                } else {
                    tabNameTv.setText("近"+diffDays+"天");
                }
                // Closes the drawer, then sends the full date-time strings; queryOilLeak keeps
                // only their dates.
                oilLeakDrawerLayout.closeDrawers();
                queryOilLeak(startTimeStr,endTimeStr);
                break;
            case R.id.tv_end_time:{
                String endTime = mEndTime.getText().toString();
                if (endTime == null || endTime.isEmpty()) {
                    endTime = Utility.getCurTime();
                }
                // The picker opens at the field's current value and receives mHandler and
                // HANDLE_MESS_END_TIME. mHandler's case for that code copies the bundle's "time"
                // string into mEndTime.
                WheelViewDialog.dataDialog(this, mHandler, HANDLE_MESS_END_TIME, 6, endTime);
                break;
            }
            case R.id.tv_start_time: {
                String startTime = mStartTime.getText().toString();
                if (startTime == null || startTime.isEmpty()) {
                    startTime = Utility.getCurTimeZero() + " 00:00:00";
                }
                // Same path as the end field, but with HANDLE_MESS_START_TIME, so the result lands
                // in mStartTime.
                WheelViewDialog.dataDialog(this, mHandler, HANDLE_MESS_START_TIME, 6, startTime);
            }
        }
    }
    //获取前一天 前三天 前七天 前三十天的时间
    private String getStartTime(int timeType) {
        // Maps a day count to a start time. Only 0, 1, 3, 7 and 30 are handled, and any other
        // value returns an empty string. Today and yesterday count from today's midnight, while 3
        // and 7 count back from the current moment. The time of day therefore differs between
        // cases, but queryOilLeak drops it anyway.
        String time = Utility.getCurTimeZero() + " 00:00:00";
        switch (timeType) {
            case 0:// 今天
                time = Utility.getCurTimeZero() + " 00:00:00";
                break;
            case 1:// 昨天
                time =Utility.getDaysAgoTime(time,"yyyy-MM-dd HH:mm:ss",1);
                break;
            case 3:// 近3天
                time = Utility.getDaysAgoTime(Utility.getCurTime(), "yyyy-MM-dd HH:mm:ss", 3);
                break;
            case 7:// 近7天
                time = Utility.getDaysAgoTime(Utility.getCurTime(), "yyyy-MM-dd HH:mm:ss", 7);
                break;
            case 30:// 近30天
                time = Utility.getDateBefore30Days();
                break;
            default:
                time = "";
                break;
        }
        return time;
    }

    /**
     * Picker message codes, kept apart from codes 0 and 1, which toggle the empty view.
     */
    private static final int HANDLE_MESS_START_TIME = 0x102;
    private static final int HANDLE_MESS_END_TIME = 0x103;
    /**
     * Created as a field while the activity is built on the main thread, so its messages run on
     * the main thread and may touch views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case HANDLE_MESS_START_TIME:// 开始时间
                    mStartTime.setText(bundle.getString("time"));
                    break;
                case HANDLE_MESS_END_TIME:// 结束时间
                    mEndTime.setText(bundle.getString("time"));
                    break;
                // Sent by listener when there is nothing to list; 1 is sent when rows exist.
                case 0:
                    emptyTv.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    emptyTv.setVisibility(View.GONE);
                    break;
            }

        }
    };

    /**http请求*/
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String result, int requestCode) {
            try {
                // Only request code 1, the code queryOilLeak uses, is handled. A null or empty
                // body changes nothing on screen.
                if (requestCode == 1) {
                    if (result != null && !result.equals("")) {
                        OilConsumptionBean oilData = new Gson().fromJson(result, OilConsumptionBean.class);
                        if (oilData != null) {
                            double companySubOli = oilData.getCompanySubOli();
                            int subOilCount = oilData.getSubOilCount();
                            // Totals show two decimals and an L suffix; for example, 7 becomes
                            // "7.00L".
                            allLeakOil.setText(String.format("%.2f",companySubOli)+"L");
                            allLeakOilCount.setText(String.valueOf(subOilCount));
                            if (vehicleOilList != null && vehicleOilList.size() > 0){
                                // Clearing the old list also empties the adapter, which holds the
                                // same object. If the new reply has no vehicles, the notify call
                                // below then shows no rows instead of stale ones.
                                vehicleOilList.clear();
                            }
                            vehicleOilList = oilData.getVehicleOilStatisticsVO();
                            if (vehicleOilList != null && vehicleOilList.size() > 0) {
                                // The adapter is created on the first non-empty reply and reused
                                // afterwards with each new list.
                                if (oilLeakAdapter == null) {
                                    oilLeakAdapter = new OilLeakAdapter(vehicleOilList);
                                    oilLeakRv.setAdapter(oilLeakAdapter);
                                } else {
                                    oilLeakAdapter.setOilList(vehicleOilList);
                                    oilLeakAdapter.notifyDataSetChanged();
                                }
                                countTv.setText("" + vehicleOilList.size());
                                // Hides the empty view; the branches below send 0 to show it.
                                mHandler.sendEmptyMessage(1);
                            } else {
                                if (oilLeakAdapter != null) {
                                    oilLeakAdapter.notifyDataSetChanged();
                                }
                                countTv.setText("0");
                                mHandler.sendEmptyMessage(0);
                            }
                        } else {
                            // A body that parses to null shows dashes for both totals and an empty
                            // list.
                            allLeakOil.setText("--");
                            allLeakOilCount.setText("--");
                            countTv.setText("0");
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                }
            }catch (Exception e){
                // Any parse or display error resets the screen the same way a failed request does.
                allLeakOil.setText("--");
                allLeakOilCount.setText("--");
                countTv.setText("0");
                mHandler.sendEmptyMessage(0);
            }
        }

        @Override
        public void httpFalseListener(String result, int requestCode) {
            allLeakOil.setText("--");
            allLeakOilCount.setText("--");
            countTv.setText("0");
            mHandler.sendEmptyMessage(0);
        }

        @Override
        public void httpNoNetListener(int requestCode) {

        }
    };
}

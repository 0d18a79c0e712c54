/*
 * Drives one oil report screen. Six time tabs and a side drawer choose a date range, and
 * queryOilConsumption posts it with the subclass's queryType through HttpManager. The shared
 * listener then fills the totals, the per-vehicle list and the empty view. Views are looked up
 * before the tabs are added, because adding the first tab fires the selection listener and starts
 * the first query. Times picked in WheelViewDialog come back through mHandler.
 */
package com.raldeno.jiutong.oil;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.bean.OilConsumptionBean;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.view.WheelViewDialog;
import com.cyrevo.framework.util.ToastUtil;

import java.net.URLEncoder;
import java.util.List;

/**
 * 数据统计页中油耗、加注、漏油三个报表的共同部分：时间标签、自定义时间、按 queryType 查询油耗接口、
 * 解析总计与各车明细、无数据及查询失败时的显示。子类给出布局、控件编号、queryType、列表适配器和总计数字。
 */
public abstract class HyOilFragment<A extends RecyclerView.Adapter<?>> extends Fragment implements View.OnClickListener {

    /**
     * The tab, drawer and list ids come from the subclass. The label, count, time and empty views
     * use the same fixed ids in every layout.
     */
    private final int layoutId;
    private final int tabId;
    private final int drawerId;
    private final int rvId;
    private final String queryType;
    /**
     * Matched by index with the array from figures(); findView sizes figureTvs from its length.
     */
    private final int[] figureIds;

    private View mRootView;
    private HttpManager httpManager;
    private TabLayout oilTabTimes;
    private TextView tabNameTv;
    private TextView countTv;
    private DrawerLayout oilDrawerLayout;
    private TextView mStartTime;
    private TextView mEndTime;
    private TextView mQueryTime;
    private TextView emptyTv;
    private TextView[] figureTvs;//总计数字
    private List<OilConsumptionBean.VehicleOilStatisticsVODTO> vehicleOilList;
    private RecyclerView oilRv;
    /**
     * Stays null until the first response that has vehicle rows. After that, the same adapter is
     * reused and only its list is swapped.
     */
    private A oilAdapter;

    /**
     * @param layoutId  页面布局
     * @param tabId     时间标签 TabLayout
     * @param drawerId  自定义时间的侧滑 DrawerLayout
     * @param rvId      各车明细列表
     * @param queryType 1 加注报表，2 漏油报表，3 油耗报表
     * @param figureIds 总计数字的控件，顺序与 {@link #figures} 一致
     */
    protected HyOilFragment(int layoutId, int tabId, int drawerId, int rvId, String queryType, int... figureIds) {
        this.layoutId = layoutId;
        this.tabId = tabId;
        this.drawerId = drawerId;
        this.rvId = rvId;
        this.queryType = queryType;
        this.figureIds = figureIds;
    }

    /**
     * 总计数字的显示文字，与构造时给出的 figureIds 一一对应
     */
    protected abstract String[] figures(OilConsumptionBean oilConsumptionBean);

    /**
     * 首次有明细时创建列表适配器
     */
    protected abstract A newAdapter(List<OilConsumptionBean.VehicleOilStatisticsVODTO> oilList);

    /**
     * 换上新查到的明细（无明细时为 null），随后由本类 notifyDataSetChanged
     */
    protected abstract void setOilList(A adapter, List<OilConsumptionBean.VehicleOilStatisticsVODTO> oilList);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained in onCreate so that it exists before onCreateView's first tab selection sends a
        // request.
        httpManager = HttpManager.getManager(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(layoutId, container, false);
        findView();
        setListener();
        // 监听已设置，添加第一个标签时即选中“今天”并查询
        initData();
        return mRootView;
    }

    private void findView() {
        oilTabTimes = mRootView.findViewById(tabId);
        tabNameTv = mRootView.findViewById(R.id.tab_tv);
        countTv = mRootView.findViewById(R.id.count_tv);
        oilDrawerLayout = mRootView.findViewById(drawerId);
        mStartTime = mRootView.findViewById(R.id.tv_start_time);
        mEndTime = mRootView.findViewById(R.id.tv_end_time);
        mQueryTime = mRootView.findViewById(R.id.time_query);
        figureTvs = new TextView[figureIds.length];
        for (int i = 0; i < figureIds.length; i++) {
            figureTvs[i] = mRootView.findViewById(figureIds[i]);
        }
        oilRv = mRootView.findViewById(rvId);
        oilRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // On the first view oilAdapter is still null. When the view is recreated, the adapter
        // built from earlier results is attached again.
        oilRv.setAdapter(oilAdapter);
        emptyTv = mRootView.findViewById(R.id.empty_view);
    }

    private void initData() {
        // Seeds the drawer's time fields with today's midnight and the current time. The custom
        // query also falls back to these values when a field is empty.
        mStartTime.setText(Utility.getCurTimeZero() + " 00:00:00");
        mEndTime.setText(Utility.getCurTime());
        oilTabTimes.addTab(oilTabTimes.newTab().setText("今天"));
        oilTabTimes.addTab(oilTabTimes.newTab().setText("昨天"));
        oilTabTimes.addTab(oilTabTimes.newTab().setText("近3天"));
        oilTabTimes.addTab(oilTabTimes.newTab().setText("近7天"));
        oilTabTimes.addTab(oilTabTimes.newTab().setText("近30天"));
        oilTabTimes.addTab(oilTabTimes.newTab().setText("自定义"));
    }

    private void setListener() {
        mStartTime.setOnClickListener(this);
        mEndTime.setOnClickListener(this);
        mQueryTime.setOnClickListener(this);
        oilTabTimes.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                queryByTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselection queries again, just like selection. Tapping the current tab therefore
            // refreshes it, and tapping 自定义 again reopens the drawer.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                queryByTab(tab.getPosition());
            }
        });
    }

    /**
     * 标签顺序与 initData 中添加的顺序一致：今天、昨天、近3天、近7天、近30天、自定义
     */
    private void queryByTab(int position) {
        switch (position) {
            case 0:
                tabNameTv.setText("今天");
                // Both ends fall on today once queryOilConsumption keeps only the yyyy-MM-dd part.
                queryOilConsumption(getStartTime(0), Utility.getCurTime());
                break;
            case 1:
                tabNameTv.setText("昨天");
                // Start and end are both yesterday's midnight. Since only the date is sent, the
                // range covers exactly that one day.
                queryOilConsumption(getStartTime(1), getStartTime(1));
                break;
            case 2:
                tabNameTv.setText("近3天");
                queryOilConsumption(getStartTime(3), Utility.getCurTime());
                break;
            case 3:
                tabNameTv.setText("近7天");
                queryOilConsumption(getStartTime(7), Utility.getCurTime());
                break;
            case 4:
                tabNameTv.setText("近30天");
                queryOilConsumption(getStartTime(30), Utility.getCurTime());
                break;
            case 5:
                // This tab only opens the drawer. No request is sent until the time_query button
                // is handled in onClick.
                oilDrawerLayout.openDrawer(GravityCompat.END);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_time: {//开始时间
                String startTime = mStartTime.getText().toString();
                if (startTime.isEmpty()) {
                    startTime = Utility.getCurTimeZero() + " 00:00:00";
                }
                // 258 and 259 are the message codes that mHandler handles by writing the picked
                // time back into the start or end field.
                WheelViewDialog.dataDialog(getActivity(), mHandler, 258, 6, startTime);
                break;
            }
            case R.id.tv_end_time: {//结束时间
                String endTime = mEndTime.getText().toString();
                if (endTime.isEmpty()) {
                    endTime = Utility.getCurTime();
                }
                WheelViewDialog.dataDialog(getActivity(), mHandler, 259, 6, endTime);
                break;
            }
            case R.id.time_query: {//自定义查询时间
                String startTime = mStartTime.getText().toString();
                if (startTime.isEmpty()) {
                    startTime = Utility.getCurTimeZero() + " 00:00:00";
                }
                String endTime = mEndTime.getText().toString();
                if (endTime.isEmpty()) {
                    endTime = Utility.getCurTime();
                }
                // Counts the days between the two full timestamps. Above 30, the toast appears,
                // the drawer stays open and no request is sent. Otherwise the drawer closes and
                // the tab label is updated: a 10-day span labels it 近10天, and a span under one day
                // labels it 近1天.
                int days = Utility.getDaysBetweenDates(startTime, endTime, "yyyy-MM-dd HH:mm:ss");
                if (days > 30) {
                    ToastUtil.showLongToast(getContext(), "时间间隔设置过长，请重新设置");
                    return;
                } else if (days < 1) {
                    tabNameTv.setText("近1天");
                } else {
                    tabNameTv.setText("近" + days + "天");
                }
                oilDrawerLayout.closeDrawers();
                queryOilConsumption(startTime, endTime);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 按企业编号和日期（只取 yyyy-MM-dd 部分）查询油耗，queryType 见构造方法
     */
    private void queryOilConsumption(String startTime, String endTime) {
        try {
            // Only the part before the first space is sent, so a value of the form yyyy-MM-dd
            // HH:mm:ss keeps just yyyy-MM-dd and the time of day never narrows the range.
            String s = URLEncoder.encode(startTime.split(" ")[0], "UTF-8");
            String e = URLEncoder.encode(endTime.split(" ")[0], "UTF-8");
            RequestParams requestParams = new RequestParams();
            requestParams.put("companyNum", StatisticsServerUrls.deptNum);
            requestParams.put("starttime", s);
            requestParams.put("endtime", e);
            requestParams.put("queryType", queryType);
            // The listener handles only success callbacks whose status is 1, the value passed
            // here.
            httpManager.postMetd3(getContext(), StatisticsServerUrls.OIL_CONSUMPTION_QUERY, requestParams, listener, 1,
                    true, getString(R.string.logining));
        } catch (Exception e) {
            // If building the request throws, nothing is sent and the screen keeps whatever it
            // showed before.
            e.printStackTrace();
        }
    }

    /**
     * type 为往前的天数：0、1、3、7、30
     */
    private String getStartTime(int type) {
        // Every range starts from today's midnight, and the time part is dropped later, so only
        // the day offset matters.
        String startTime = Utility.getCurTimeZero() + " 00:00:00";
        switch (type) {
            case 0://今天
                break;
            case 1://昨天
                startTime = Utility.getDaysAgoTime(startTime, "yyyy-MM-dd HH:mm:ss", 1);
                break;
            case 3://近3天
                // Yesterday counts back from midnight, while 3 and 7 count back from the current
                // time; once the time is cut off, both yield the same kind of date.
                startTime = Utility.getDaysAgoTime(Utility.getCurTime(), "yyyy-MM-dd HH:mm:ss", 3);
                break;
            case 7://近7天
                startTime = Utility.getDaysAgoTime(Utility.getCurTime(), "yyyy-MM-dd HH:mm:ss", 7);
                break;
            case 30://近30天
                startTime = Utility.getDateBefore30Days();
                break;
            default:
                // Any other type gives an empty start. queryByTab only ever passes 0, 1, 3, 7 and
                // 30.
                startTime = "";
                break;
        }
        return startTime;
    }

    /**
     * Bound to the main looper, so the empty-view toggles and picked times always reach the views
     * on the UI thread. What 0 shows the empty view and 1 hides it. 258 and 259 carry the picked
     * time under the "time" key.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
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
                default:
                    break;
            }
        }
    };

    /**
     * Called on parse failures, on a null bean and on HTTP failures. It sets the totals to "--"
     * and the count to 0, and shows the empty view through the handler.
     */
    private void showNoData() {
        for (TextView figureTv : figureTvs) {
            figureTv.setText("--");
        }
        countTv.setText("0");
        mHandler.sendEmptyMessage(0);
    }

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String response, int status) {
            // A status other than 1, an empty body or a detached fragment ends here. isAdded
            // guards the getString and view calls, which need an attached fragment.
            if (status != 1 || response == null || "".equals(response) || !isAdded()) {
                return;
            }
            try {
                // Gson yields null for a JSON null body, which the check below handles. Malformed
                // JSON throws and lands in the catch.
                OilConsumptionBean oilConsumptionBean = new Gson().fromJson(response, OilConsumptionBean.class);
                if (oilConsumptionBean == null) {
                    showNoData();
                    return;
                }
                //  总计
                String[] figures = figures(oilConsumptionBean);
                // Loops over figureTvs and reads figures by the same index, so figures() must
                // return at least as many entries as there are figure ids. A shorter array throws
                // and ends in showNoData.
                for (int i = 0; i < figureTvs.length; i++) {
                    figureTvs[i].setText(figures[i]);
                }
                //  明细
                vehicleOilList = oilConsumptionBean.getVehicleOilStatisticsVO();
                if (vehicleOilList != null && vehicleOilList.size() > 0) {
                    // The first non-empty result creates the adapter and attaches it. Later
                    // results replace its list and notify, so each fragment keeps one adapter.
                    if (oilAdapter == null) {
                        oilAdapter = newAdapter(vehicleOilList);
                        oilRv.setAdapter(oilAdapter);
                    } else {
                        setOilList(oilAdapter, vehicleOilList);
                        oilAdapter.notifyDataSetChanged();
                    }
                    countTv.setText("" + vehicleOilList.size());
                    mHandler.sendEmptyMessage(1);
                } else {
                    // An empty or missing list clears the rows only when an adapter already
                    // exists. Before any data has arrived, the list simply stays empty.
                    if (oilAdapter != null) {
                        setOilList(oilAdapter, null);
                        oilAdapter.notifyDataSetChanged();
                    }
                    countTv.setText("0");
                    mHandler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                // Any exception while parsing or binding resets the screen to the no-data state.
                showNoData();
            }
        }

        @Override
        public void httpFalseListener(String errorMessage, int status) {
            // A failed request resets the totals and shows the empty view. A missing network,
            // handled below, only shows a toast and leaves the earlier results on screen.
            if (isAdded()) {
                showNoData();
            }
        }

        @Override
        public void httpNoNetListener(int status) {
            if (isAdded()) {
                ToastUtil.showShortToast(getContext(), getString(R.string.error_server));
            }
        }
    };
}

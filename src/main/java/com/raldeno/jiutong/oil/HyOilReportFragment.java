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
 * 加注报表（数据统计页中的 OilReportActivity）：累计加油量、加油次数及各车加油明细
 */
public class HyOilReportFragment extends Fragment implements View.OnClickListener {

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
    private TextView allAddOil;//累计加油量
    private TextView allAddOilCount;//加油次数
    private List<OilConsumptionBean.VehicleOilStatisticsVODTO> vehicleOilList;
    private RecyclerView oilRv;
    private OilReportAdapter oilReportAdapter;

    public HyOilReportFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpManager = HttpManager.getManager(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_hy_oil_report, container, false);
        findView();
        setListener();
        // 监听已设置，添加第一个标签时即选中“今天”并查询
        initData();
        return mRootView;
    }

    private void findView() {
        oilTabTimes = mRootView.findViewById(R.id.oilReportTab);
        tabNameTv = mRootView.findViewById(R.id.tab_tv);
        countTv = mRootView.findViewById(R.id.count_tv);
        oilDrawerLayout = mRootView.findViewById(R.id.oil_report_drawer_layout);
        mStartTime = mRootView.findViewById(R.id.tv_start_time);
        mEndTime = mRootView.findViewById(R.id.tv_end_time);
        mQueryTime = mRootView.findViewById(R.id.time_query);
        allAddOil = mRootView.findViewById(R.id.all_add_oil_tv);
        allAddOilCount = mRootView.findViewById(R.id.all_add_oil_count_tv);
        oilRv = mRootView.findViewById(R.id.oilReportRv);
        oilRv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        emptyTv = mRootView.findViewById(R.id.empty_view);
    }

    private void initData() {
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
                queryOilConsumption(getStartTime(0), Utility.getCurTime());
                break;
            case 1:
                tabNameTv.setText("昨天");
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
     * 按企业编号和日期（只取 yyyy-MM-dd 部分）查询油耗，queryType 1 为加注报表
     */
    private void queryOilConsumption(String startTime, String endTime) {
        try {
            String s = URLEncoder.encode(startTime.split(" ")[0], "UTF-8");
            String e = URLEncoder.encode(endTime.split(" ")[0], "UTF-8");
            RequestParams requestParams = new RequestParams();
            requestParams.put("companyNum", StatisticsServerUrls.deptNum);
            requestParams.put("starttime", s);
            requestParams.put("endtime", e);
            requestParams.put("queryType", "1");
            httpManager.postMetd3(getContext(), StatisticsServerUrls.OIL_CONSUMPTION_QUERY, requestParams, listener, 1,
                    true, getString(R.string.logining));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type 为往前的天数：0、1、3、7、30
     */
    private String getStartTime(int type) {
        String startTime = Utility.getCurTimeZero() + " 00:00:00";
        switch (type) {
            case 0://今天
                break;
            case 1://昨天
                startTime = Utility.getDaysAgoTime(startTime, "yyyy-MM-dd HH:mm:ss", 1);
                break;
            case 3://近3天
                startTime = Utility.getDaysAgoTime(Utility.getCurTime(), "yyyy-MM-dd HH:mm:ss", 3);
                break;
            case 7://近7天
                startTime = Utility.getDaysAgoTime(Utility.getCurTime(), "yyyy-MM-dd HH:mm:ss", 7);
                break;
            case 30://近30天
                startTime = Utility.getDateBefore30Days();
                break;
            default:
                startTime = "";
                break;
        }
        return startTime;
    }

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

    private void showNoData() {
        allAddOil.setText("--");
        allAddOilCount.setText("--");
        countTv.setText("0");
        mHandler.sendEmptyMessage(0);
    }

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String response, int status) {
            if (status != 1 || response == null || "".equals(response) || !isAdded()) {
                return;
            }
            try {
                OilConsumptionBean oilConsumptionBean = new Gson().fromJson(response, OilConsumptionBean.class);
                if (oilConsumptionBean == null) {
                    showNoData();
                    return;
                }
                //  总计
                allAddOil.setText(String.format("%.2f", oilConsumptionBean.getCompanyAddOil()) + "L");
                allAddOilCount.setText(String.valueOf(oilConsumptionBean.getAddOilCount()));
                //  明细
                vehicleOilList = oilConsumptionBean.getVehicleOilStatisticsVO();
                if (vehicleOilList != null && vehicleOilList.size() > 0) {
                    if (oilReportAdapter == null) {
                        oilReportAdapter = new OilReportAdapter(vehicleOilList);
                        oilRv.setAdapter(oilReportAdapter);
                    } else {
                        oilReportAdapter.setOilList(vehicleOilList);
                        oilReportAdapter.notifyDataSetChanged();
                    }
                    countTv.setText("" + vehicleOilList.size());
                    mHandler.sendEmptyMessage(1);
                } else {
                    if (oilReportAdapter != null) {
                        oilReportAdapter.setOilList(null);
                        oilReportAdapter.notifyDataSetChanged();
                    }
                    countTv.setText("0");
                    mHandler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                showNoData();
            }
        }

        @Override
        public void httpFalseListener(String errorMessage, int status) {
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

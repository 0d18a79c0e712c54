/*
 * Shows per-team mileage for one month. newInstance stores the month in the arguments, onCreate
 * reads it into mCurrentMonth, and initViews sets both titles from it, then sends the team query
 * with the company number and month. The success callback for request id 1 parses TeamData records
 * into mMileageTeamList. On the UI thread it fills the header-topped list and draws one bar per
 * team, numbered from 1. Tapping a team row pushes HyMileageVehicleFragment for that team and
 * month, and the return text pops the back stack.
 */
package com.raldeno.jiutong.hyfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.view.HeaderOrFooterRecyclerView;
import com.cyrevo.framework.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HyMileageTeamFragment extends Fragment {

    /**
     * Key that newInstance writes and onCreate reads, so the month survives fragment recreation
     * through the arguments bundle.
     */
    private static final String ARG_MONTH = "month";
    private View mRootView;
    private TextView mMileageTeamReturnTv, mMileageTeamTitle, mMileageTeamTableTitle;
    private BarChart mMileageTeamBarChart;
    private HeaderOrFooterRecyclerView mMileageTeamRv;
    private FatigueTeamAdapter mMileageTeamAdapter;
    private HttpManager httpManager;
    /**
     * Stays null when the fragment is built without arguments. It is used for both titles, the
     * request and the vehicle drill-down.
     */
    private String mCurrentMonth;
    private List<TeamData> mMileageTeamList; // 查询每月的里程车队集合
    /**
     * Field-level list that loadBarChartData appends one entry per team to before building the
     * data set.
     */
    private List<BarEntry> barEntries = new ArrayList<>();

    public HyMileageTeamFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param month 当前月份
     * @return A new instance of fragment HyMileageTeamFragment.
     */
    public static HyMileageTeamFragment newInstance(String month) {
        HyMileageTeamFragment fragment = new HyMileageTeamFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MONTH, month);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained in onCreate so it exists before onCreateView runs initViews, which ends by
        // sending the request.
        httpManager = HttpManager.getManager(getContext());
        if (getArguments() != null) {
            mCurrentMonth = getArguments().getString(ARG_MONTH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_hy_mileage_team, container, false);
        initViews();
        return mRootView;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mMileageTeamReturnTv = mRootView.findViewById(R.id.mileageTeamReturnTv);
        // When opened from HyMileageFragment's grid, the top back-stack entry is the transaction
        // that added this fragment, so popping it returns to the month view.
        mMileageTeamReturnTv.setOnClickListener(v -> {
            getActivity().getSupportFragmentManager().popBackStack();
        });
        mMileageTeamTitle = mRootView.findViewById(R.id.mileageTeamTitle);
        // The month fills a placeholder in the title string resource. The same month goes into the
        // table title below.
        mMileageTeamTitle.setText(getString(R.string.mileageTeam, mCurrentMonth));
        mMileageTeamTableTitle = mRootView.findViewById(R.id.mileageTeamTableTitle);
        mMileageTeamTableTitle.setText(getString(R.string.mileageTeamTable, mCurrentMonth));
        mMileageTeamBarChart = mRootView.findViewById(R.id.mileageTeamBarChart);
        mMileageTeamRv = mRootView.findViewById(R.id.mileageTeamRv);
        // The request is sent last, after every view is looked up, so the loaders the callback
        // runs find non-null views.
        getTeamData();
    }

    /**
     * 调用网络接口查询车队数据
     */
    private void getTeamData() {
        RequestParams params = new RequestParams();
        params.put("companyNum", StatisticsServerUrls.deptNum);
        params.put("month", mCurrentMonth);
        // The 1 is returned as the request id in httpSuccessListener and selects its only handled
        // case.
        httpManager.postMetd(getContext(), StatisticsServerUrls.NEW_BASE_URL + "/restful/hyStats/queryTeamMileage", params, listener, 1, true, getContext().getString(R.string.logining));
    }

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String s, int i) {
            switch (i) {
                case 1:
                    // An empty array or empty body is rejected before parsing, leaving any
                    // previously drawn list and chart unchanged.
                    if (s != null && !s.equals("[]") && !s.equals("")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<TeamData>>() {
                        }.getType();
                        mMileageTeamList = gson.fromJson(s, type);
                        if (mMileageTeamList != null && mMileageTeamList.size() > 0 && getActivity() != null) {
                            // The drawing is posted to the UI thread; a reply that arrives after
                            // the fragment is detached is dropped.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadRvData();
                                    loadBarChartData();
                                }
                            });
                        }
                    }
                    break;
            }
        }

        @Override
        public void httpFalseListener(String s, int i) {
            // isAdded guards getString, which needs the fragment to be attached to a context.
            if (isAdded()) {
                ToastUtil.showShortToast(getContext(), getString(R.string.error_data));
            }
        }

        @Override
        public void httpNoNetListener(int i) {
            if (isAdded()) {
                ToastUtil.showShortToast(getContext(), getString(R.string.error_server));
            }
        }
    };

    /**
     * 加载Rv的数据
     */
    private void loadRvData() {
        // The adapter is built on the same list the click handler indexes below.
        mMileageTeamAdapter = new FatigueTeamAdapter(mMileageTeamList);
        mMileageTeamRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mMileageTeamRv.setAdapter(mMileageTeamAdapter);
        mMileageTeamAdapter.setOnFatigueTeamItemClick(position -> {
            FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Passes the tapped team's number together with the month already shown here, so the
            // vehicle view queries the same month.
            HyMileageVehicleFragment mileageVehicleFragment = HyMileageVehicleFragment.newInstance(mMileageTeamList.get(position).getTeam_num(), mCurrentMonth);
            mFragmentTransaction.add(R.id.fl_content_hy, mileageVehicleFragment, "HyFatigueVehicleFragment");
            mFragmentTransaction.addToBackStack(null);
            mFragmentTransaction.show(mileageVehicleFragment);
            mFragmentTransaction.commitAllowingStateLoss();
        });
        //适配器加载header
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_speed_team_header, mMileageTeamRv, false);
        TextView mHeaderTv = view.findViewById(R.id.nameCount);
        mHeaderTv.setText("里程数");
        mMileageTeamRv.addHeaderView(view);
    }

    /**
     * 加载柱状图数据
     */
    private void loadBarChartData() {
        // The team count sizes the label count, the axis maximum and the visible range below.
        int size = mMileageTeamList.size();
        // 柱状图样式设置
        // 不显示图例说明
        Legend legend = mMileageTeamBarChart.getLegend();
        legend.setEnabled(false);

        // 不显示图表的描述
        Description description = mMileageTeamBarChart.getDescription();
        description.setEnabled(false);

        // X坐标轴设置
        XAxis xAxis = mMileageTeamBarChart.getXAxis();
        //设置显示位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 不显示竖向网格
        xAxis.setDrawGridLines(false);
        // 设置x轴标签的个数
        xAxis.setLabelCount(size);
        // 设置X轴显示文字与X轴的距离
        xAxis.setYOffset(5f);
        xAxis.setTextSize(12f);
        // 设置x轴间距不能小于1
        xAxis.setGranularity(1f);
        // 设置x轴的最大值
        xAxis.setAxisMaximum(size);
        // 不显示x轴
        xAxis.setEnabled(false);

        // Y坐标轴设置，右边的Y轴不显示
        mMileageTeamBarChart.getAxisRight().setEnabled(false);
        YAxis yAxis = mMileageTeamBarChart.getAxisLeft();
        yAxis.setAxisMinimum(0f);
        yAxis.setXOffset(9f);  // 设置label相对于坐标轴的偏移量
        // 显示Y轴顶部的标签
        yAxis.setDrawTopYLabelEntry(true);
        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return value + "KM";
            }
        });
        mMileageTeamBarChart.setExtraBottomOffset(15f);//设置图表底部的额外偏移

        BarDataSet dataSet = null;

        // 每个车队对应一根柱子，x从1开始
        for (int i = 0; i < mMileageTeamList.size(); i++) {
            // getCount is a string parsed with Float.valueOf, which throws NumberFormatException
            // on a non-numeric value. The result of Utility.getDistanceDecimal is used as the bar
            // height.
            float distance = Utility.getDistanceDecimal(Float.valueOf(mMileageTeamList.get(i).getCount()));
            // Shifts the zero-based index to the x position, so the first team (i = 0) is drawn at
            // x = 1.
            int count = i + 1;
            barEntries.add(new BarEntry(count, distance));
        }
        dataSet = new BarDataSet(barEntries, "车队里程统计");

        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "" + value;
            }
        });
        dataSet.setValueTextSize(12f);
        BarData barData = new BarData(dataSet);
        // With four or fewer teams, each bar is narrowed to a quarter of one x unit. For example,
        // 3 teams get 0.25-wide bars at x = 1, 2, 3.
        if (mMileageTeamList.size() <= 4) {
            barData.setBarWidth(0.25f);//设置柱子的宽度
        }
        // Zoom is turned off so the visible range set below holds.
        mMileageTeamBarChart.setScaleEnabled(false);
        mMileageTeamBarChart.setData(barData);
        // No more than 6 bars are visible at once; the others scroll. With 6 or fewer, the
        // maximum is size + 1, so all bars fit.
        if (size > 6) {
            mMileageTeamBarChart.setVisibleXRangeMaximum(6f);//x轴的可见范围
        } else {
            // For example, 4 teams give a visible range of 5 x units, which covers every bar.
            mMileageTeamBarChart.setVisibleXRangeMaximum(size + 1);//x轴的可见范围
        }
        // Redraws the chart so the data and settings applied above take effect.
        mMileageTeamBarChart.invalidate();
    }

}

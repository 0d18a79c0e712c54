/*
 * Shows one month's over-speed counts per team as a bar chart and a list, and opens a per-vehicle
 * breakdown when a team row is tapped. The month arrives through the arguments Bundle. onCreate
 * reads it, onCreateView inflates the layout, and initViews sets the titles and posts the request.
 * The response reaches listener, which parses it into mSpeedTeamList and then, on the UI thread,
 * builds the list (loadRvData) and the chart (loadBarChartData) from that same list, so a row and
 * its bar describe the same team. Both loaders index the list without checks, so the listener only
 * calls them with a non-empty list.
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
import com.raldeno.jiutong.view.HeaderOrFooterRecyclerView;
import com.cyrevo.framework.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 某月各车队的超速次数（柱状图 + 列表）；点击车队打开该车队各车辆的超速统计
 */
public class HySpeedTeamFragment extends Fragment {

    /**
     * Bundle key written by newInstance and read by onCreate; both sides must use the same string
     * or the month comes back null.
     */
    private static final String ARG_MONTH = "month";
    private String mCurrentMonth;
    private View mRootView;

    private TextView mSpeedTeamReturnTv;
    private TextView mSpeedTeamTitle;
    private TextView mSpeedTeamTableTitle;
    private BarChart mSpeedTeamBarChart;
    private HeaderOrFooterRecyclerView mSpeedTeamRv;

    private FatigueTeamAdapter mSpeedTeamAdapter;
    private HttpManager httpManager;
    /**
     * Kept between chart loads and cleared before each refill, so bars from an earlier response do
     * not remain.
     */
    private List<BarEntry> barEntries = new ArrayList<>();
    /**
     * Parsed server response, null until a non-empty response arrives; the tap handler and the
     * chart loop both index it.
     */
    private List<TeamData> mSpeedTeamList;

    public HySpeedTeamFragment() {
        // Required empty public constructor
    }

    /**
     * The month travels in the arguments rather than a constructor parameter, so the framework can
     * restore it when it recreates the fragment through the empty constructor.
     */
    public static HySpeedTeamFragment newInstance(String month) {
        HySpeedTeamFragment fragment = new HySpeedTeamFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MONTH, month);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after attach, so getContext is non-null here, and getManager reduces it to
        // the application Context.
        httpManager = HttpManager.getManager(getContext());
        if (getArguments() != null) {
            mCurrentMonth = getArguments().getString(ARG_MONTH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_hy_speed_team, container, false);
        initViews();
        return mRootView;
    }

    private void initViews() {
        mSpeedTeamReturnTv = mRootView.findViewById(R.id.speedTeamReturnTv);
        // Return pops the top entry of the hosting activity's back stack.
        mSpeedTeamReturnTv.setOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStack());
        mSpeedTeamTitle = mRootView.findViewById(R.id.speedTeamTitle);
        // The month fills the format argument of both title string resources.
        mSpeedTeamTitle.setText(getString(R.string.speedTeam, mCurrentMonth));
        mSpeedTeamTableTitle = mRootView.findViewById(R.id.speedTeamTableTitle);
        mSpeedTeamTableTitle.setText(getString(R.string.speedTeamTable, mCurrentMonth));
        mSpeedTeamBarChart = mRootView.findViewById(R.id.speedTeamBarChart);
        mSpeedTeamRv = mRootView.findViewById(R.id.speedTeamRv);
        // The request is posted from view creation, so it is sent again whenever the view is
        // recreated.
        getTeamData();
    }

    //获得超速车队
    private void getTeamData() {
        RequestParams params = new RequestParams();
        // companyNum is read from static state in StatisticsServerUrls at the moment the request
        // is built.
        params.put("companyNum", StatisticsServerUrls.deptNum);
        // 7 为超速（4 为疲劳）
        params.put("type", "7");
        params.put("month", mCurrentMonth);
        // Request code 1 is what httpSuccessListener checks for; with showDialog true, HttpManager
        // shows its wait dialog only when this context is an Activity that is not finishing.
        httpManager.postMetd(getContext(), StatisticsServerUrls.NEW_BASE_URL + "/restful/hyStats/queryTeamOverSpeedFatigue",
                params, listener, 1, true, getContext().getString(R.string.logining));
    }

    private void loadRvData() {
        // The click handler below looks up the tapped team in mSpeedTeamList by the position it is
        // given.
        mSpeedTeamAdapter = new FatigueTeamAdapter(mSpeedTeamList);
        mSpeedTeamRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mSpeedTeamRv.setAdapter(mSpeedTeamAdapter);
        mSpeedTeamAdapter.setOnFatigueTeamItemClick(position -> {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            HySpeedVehicleFragment speedVehicleFragment = HySpeedVehicleFragment.newInstance(mSpeedTeamList.get(position).getTeam_num(), mCurrentMonth);
            // add leaves this fragment in the container beneath the new one, and addToBackStack
            // lets the new screen's return button pop back to it without this view being rebuilt
            // or refetched.
            transaction.add(R.id.fl_content_hy, speedVehicleFragment, "HySpeedTeamFragment");
            transaction.addToBackStack(null);
            transaction.show(speedVehicleFragment);
            // commitAllowingStateLoss keeps a tap from throwing after the activity has saved its
            // state; in that case the transaction can be lost if the activity is later restored.
            transaction.commitAllowingStateLoss();
        });

        // The header is inflated with the list as parent only for its layout params, not attached,
        // and is then handed to addHeaderView.
        View rvHeader = LayoutInflater.from(getContext()).inflate(R.layout.layout_speed_team_header, mSpeedTeamRv, false);
        TextView count = rvHeader.findViewById(R.id.nameCount);
        count.setText("超速次数");
        mSpeedTeamRv.addHeaderView(rvHeader);
    }

    private void loadBarChartData() {
        // size is at least 1 here, because the listener only calls this method with a non-empty
        // list.
        int size = mSpeedTeamList.size();
        mSpeedTeamBarChart.getLegend().setEnabled(false);
        mSpeedTeamBarChart.getDescription().setEnabled(false);
        XAxis xAxis = mSpeedTeamBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //不绘制x轴网格线
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(size);
        xAxis.setYOffset(5);
        xAxis.setTextSize(12);
        xAxis.setGranularity(1f);
        xAxis.setAxisMaximum(size);
        // Label count, granularity and maximum are configured, but the whole x axis is disabled,
        // so no x labels are drawn.
        xAxis.setEnabled(false);

        //右侧Y轴不显示
        mSpeedTeamBarChart.getAxisRight().setEnabled(false);
        YAxis axisLeft = mSpeedTeamBarChart.getAxisLeft();
        axisLeft.setAxisMinimum(0f);
        axisLeft.setXOffset(9f);
        // Granularity 2 keeps left-axis labels at least two counts apart, e.g. 0, 2, 4 rather than
        // 0, 1, 2, 3.
        axisLeft.setGranularity(2f);
        axisLeft.setDrawTopYLabelEntry(true);
        axisLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Truncates the value to an int and appends the unit, so 6.0 is shown as 6次.
                return (int) value + "次";
            }
        });
        mSpeedTeamBarChart.setExtraBottomOffset(15f);
        //添加数据，每个车队一根柱子，x从1开始
        barEntries.clear();
        for (int i = 0; i < size; i++) {
            // Team i is drawn at x = i+1, so three teams give bars at x = 1, 2 and 3; getCount's
            // value passes through Float.valueOf.
            barEntries.add(new BarEntry(i + 1, Float.valueOf(mSpeedTeamList.get(i).getCount())));
        }

        BarDataSet dataSet = new BarDataSet(barEntries, "车队超速统计");
        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "" + (int) value;
            }
        });
        dataSet.setValueTextSize(12);
        BarData barData = new BarData(dataSet);
        // With four or fewer teams, the bars are narrowed to a quarter of one x step.
        if (size <= 4) {
            barData.setBarWidth(0.25f);
        }
        mSpeedTeamBarChart.setScaleEnabled(false);
        mSpeedTeamBarChart.setData(barData);
        // Pinch zoom is off, so with more than ten teams the chart shows ten at a time and is
        // dragged to see the rest, e.g. 12 teams; otherwise the range is size+1 units, e.g. 3
        // teams give a range of 4.
        if (size > 10) {
            mSpeedTeamBarChart.setVisibleXRangeMaximum(10);
        } else {
            mSpeedTeamBarChart.setVisibleXRangeMaximum(size + 1);
        }
        mSpeedTeamBarChart.invalidate();
    }

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String response, int type) {
            // This fragment only posts request code 1, so responses with any other code are
            // ignored.
            if (type == 1) {
                // HttpManager turns a null body into "", and "[]" means no teams; in both cases
                // nothing is drawn and no message is shown.
                if (response != null && !response.equals("[]") && !response.equals("")) {
                    Type jsonType = new TypeToken<List<TeamData>>() {
                    }.getType();
                    mSpeedTeamList = new Gson().fromJson(response, jsonType);
                    // getActivity() is null once the fragment is detached, so a late response is
                    // dropped; runOnUiThread runs the loaders at once when the caller is already
                    // on the main thread.
                    if (mSpeedTeamList != null && mSpeedTeamList.size() > 0 && getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadRvData();
                                loadBarChartData();
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void httpFalseListener(String response, int type) {
            // getString needs an attached context, hence the isAdded check before the toast.
            if (isAdded()) {
                ToastUtil.showShortToast(getContext(), getString(R.string.error_data));
            }
        }

        @Override
        public void httpNoNetListener(int type) {
            // No network is reported from inside postMetd before anything is sent, so this can run
            // while initViews is still executing.
            if (isAdded()) {
                ToastUtil.showShortToast(getContext(), getString(R.string.error_server));
            }
        }
    };
}

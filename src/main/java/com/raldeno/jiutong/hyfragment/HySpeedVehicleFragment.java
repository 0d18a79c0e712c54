/*
 * Shows one team's over-speed count per vehicle for a month as a bar chart and a list, and opens a
 * per-vehicle fragment when a row is tapped. newInstance stores the team number and month in the
 * arguments. onCreate reads them, onCreateView inflates the layout, and initViews sets the titles
 * and posts the query. listener parses the response into speedVehicleDataList and, on the UI
 * thread, fills the list and then the chart from that one list, so rows and bars share indices.
 * The tap handler reads the vehicle's number and name from the same list and adds
 * HySpeedOneVehicleFragment on top, with a back stack entry.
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
 * 某车队某月各车辆的超速次数；点击车辆打开 HySpeedOneVehicleFragment（该车每天的超速次数）
 */
public class HySpeedVehicleFragment extends Fragment {
    /**
     * Argument keys written by newInstance and read by onCreate; both sides must agree on them.
     */
    private static final String ARG_TEAM = "team";
    private static final String ARG_MONTH = "month";
    private String mCurrentTeam;
    private String mCurrentMonth;
    private View mRootView;

    private TextView speedVehicleReturnTv;
    private TextView speedVehicleTitle;
    private TextView speedVehicleTableTitle;
    private BarChart speedVehicleBarChart;
    private HeaderOrFooterRecyclerView speedVehicleRv;

    private SpeedVehicleAdapter speedVehicleAdapter;
    private HttpManager httpManager;
    /**
     * Chart entries kept between loads and cleared before each refill.
     */
    private List<BarEntry> barEntries = new ArrayList<>();
    /**
     * Null until a non-empty response is parsed; rows, bars and the tap handler all index it
     * without bounds checks.
     */
    private List<VehicleData> speedVehicleDataList;

    public HySpeedVehicleFragment() {
        // Required empty public constructor
    }

    /**
     * team is the team number; HySpeedTeamFragment passes getTeam_num of the tapped team.
     */
    public static HySpeedVehicleFragment newInstance(String team, String month) {
        HySpeedVehicleFragment fragment = new HySpeedVehicleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEAM, team);
        args.putString(ARG_MONTH, month);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpManager = HttpManager.getManager(getContext());
        if (getArguments() != null) {
            mCurrentMonth = getArguments().getString(ARG_MONTH);
            // mCurrentTeam becomes the teamNum request parameter.
            mCurrentTeam = getArguments().getString(ARG_TEAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_hy_speed_vehicle, container, false);
        initViews();
        return mRootView;
    }

    private void initViews() {
        speedVehicleReturnTv = mRootView.findViewById(R.id.speedVehicleReturnTv);
        // When opened from HySpeedTeamFragment, popping removes this fragment and reveals the team
        // screen that was left in the container beneath it.
        speedVehicleReturnTv.setOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStack());
        speedVehicleTitle = mRootView.findViewById(R.id.speedVehicleTitle);
        speedVehicleTitle.setText(getString(R.string.speedVehicle, mCurrentMonth));
        speedVehicleTableTitle = mRootView.findViewById(R.id.speedVehicleTableTitle);
        speedVehicleTableTitle.setText(getString(R.string.speedVehicleTable, mCurrentMonth));
        speedVehicleBarChart = mRootView.findViewById(R.id.speedVehicleBarChart);
        speedVehicleRv = mRootView.findViewById(R.id.speedVehicleRv);
        // The query is posted from view creation, so a recreated view queries again.
        getSpeedVehicleData();
    }

    private void getSpeedVehicleData() {
        RequestParams params = new RequestParams();
        params.put("teamNum", mCurrentTeam);
        // Uses the same type value as the team-level query, so this screen breaks that team's
        // over-speed count down by vehicle.
        params.put("type", "7");
        params.put("month", mCurrentMonth);
        // Request code 1 is matched in httpSuccessListener; the wait dialog appears only if the
        // host context is a live Activity.
        httpManager.postMetd(getContext(), StatisticsServerUrls.NEW_BASE_URL + "/restful/hyStats/queryOneTeamOverSpeedFatigue",
                params, listener, 1, true, getContext().getString(R.string.logining));
    }

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String response, int type) {
            if (type == 1) {
                // An empty body (HttpManager's replacement for null) and "[]" both end here
                // without a message, leaving the chart and list empty.
                if (response != null && !response.equals("[]") && !response.equals("")) {
                    Type jsonType = new TypeToken<List<VehicleData>>() {
                    }.getType();
                    // Gson takes the element type from the TypeToken, because List<VehicleData>
                    // cannot be written as a class literal.
                    speedVehicleDataList = new Gson().fromJson(response, jsonType);
                    // The parsed list can still be null or empty (Gson returns null for the body
                    // "null"); only a non-empty list reaches the loaders.
                    if (speedVehicleDataList != null && speedVehicleDataList.size() > 0 && getActivity() != null) {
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
            // getString throws when the fragment is detached, hence the isAdded check before the
            // toast.
            if (isAdded()) {
                ToastUtil.showShortToast(getContext(), getString(R.string.error_data));
            }
        }

        @Override
        public void httpNoNetListener(int type) {
            // HttpManager reports a missing network synchronously from postMetd, before anything
            // is sent.
            if (isAdded()) {
                ToastUtil.showShortToast(getContext(), getString(R.string.error_server));
            }
        }
    };

    private void loadRvData() {
        speedVehicleAdapter = new SpeedVehicleAdapter(speedVehicleDataList);
        speedVehicleRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        speedVehicleRv.setAdapter(speedVehicleAdapter);
        // position indexes speedVehicleDataList to get the tapped vehicle's number and name.
        speedVehicleAdapter.setOnSpeedVehicleItemClickListener(position -> {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            HySpeedOneVehicleFragment oneVehicleFragment = HySpeedOneVehicleFragment
                    .newInstance(speedVehicleDataList.get(position).getVehicle_num(), mCurrentMonth, speedVehicleDataList.get(position).getVehicle_name());
            // The new fragment is added over this one rather than replacing it, and the back stack
            // entry lets its return button come back here; commitAllowingStateLoss keeps a tap
            // from throwing after state was saved.
            transaction.add(R.id.fl_content_hy, oneVehicleFragment, "HySpeedVehicleFragment");
            transaction.addToBackStack(null);
            transaction.show(oneVehicleFragment);
            transaction.commitAllowingStateLoss();
        });

        // Reuses the team header layout and renames both of its columns for vehicles.
        View rvHeader = LayoutInflater.from(getContext()).inflate(R.layout.layout_speed_team_header, speedVehicleRv, false);
        ((TextView) rvHeader.findViewById(R.id.nameSpeed)).setText("车牌号");
        ((TextView) rvHeader.findViewById(R.id.nameCount)).setText("超速次数");
        speedVehicleRv.addHeaderView(rvHeader);
    }

    private void loadBarChartData() {
        int size = speedVehicleDataList.size();
        speedVehicleBarChart.getLegend().setEnabled(false);
        speedVehicleBarChart.getDescription().setEnabled(false);
        XAxis xAxis = speedVehicleBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // The label count matches the number of vehicles, but the x axis is disabled below, so no
        // labels are drawn.
        xAxis.setLabelCount(size);
        xAxis.setYOffset(5);
        xAxis.setTextSize(12);
        xAxis.setGranularity(1f);
        xAxis.setAxisMaximum(size);
        xAxis.setEnabled(false);

        speedVehicleBarChart.getAxisRight().setEnabled(false);
        YAxis axisLeft = speedVehicleBarChart.getAxisLeft();
        axisLeft.setAxisMinimum(0f);
        axisLeft.setXOffset(9f);
        // The left axis starts at zero and steps by at least 2, giving labels such as 0, 2, 4.
        axisLeft.setGranularity(2f);
        axisLeft.setDrawTopYLabelEntry(true);
        axisLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Left-axis label: the value truncated to an int with 次 appended.
                return (int) value + "次";
            }
        });
        speedVehicleBarChart.setExtraBottomOffset(15f);
        barEntries.clear();
        for (int i = 0; i < size; i++) {
            // Vehicle i is drawn at x = i+1; getCount returns a boxed number that floatValue
            // converts.
            barEntries.add(new BarEntry(i + 1, speedVehicleDataList.get(i).getCount().floatValue()));
        }

        BarDataSet dataSet = new BarDataSet(barEntries, "车辆超速统计");
        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The value above each bar is shown as a whole number, e.g. 3.0 becomes 3.
                return "" + (int) value;
            }
        });
        dataSet.setValueTextSize(12);
        BarData barData = new BarData(dataSet);
        // Four or fewer vehicles get bars 0.25 of an x step wide.
        if (size <= 4) {
            barData.setBarWidth(0.25f);
        }
        speedVehicleBarChart.setScaleEnabled(false);
        speedVehicleBarChart.setData(barData);
        // With more than ten vehicles, ten are visible at once and the rest are reached by
        // dragging, since pinch zoom is off; otherwise the range is size+1 units, e.g. 2 vehicles
        // give a range of 3.
        if (size > 10) {
            speedVehicleBarChart.setVisibleXRangeMaximum(10);
        } else {
            speedVehicleBarChart.setVisibleXRangeMaximum(size + 1);
        }
        speedVehicleBarChart.invalidate();
    }
}

/*
 * Shows one vehicle's daily over-speed counts for a month as a list and a bar chart. newInstance
 * bundles the vehicle number, month and vehicle name, and onCreate reads them back. initViews
 * fills both titles from the month and name before posting the query as task 1. The success
 * callback parses the JSON array into oneVehicleDataList, then loadRvData and loadBarChartData
 * render from that shared field on the UI thread. An empty reply leaves the views untouched, and
 * error toasts appear only while the fragment is attached.
 */
package com.raldeno.jiutong.hyfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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

public class HySpeedOneVehicleFragment extends Fragment {
    private HttpManager httpManager;
    private final static String ARG_MONTH = "month";
    private final static String ARG_VEHICLE_NUM = "vehicleNum";
    private final static String ARG_VEHICLE_NAME = "vehicleName";

    private View mRootView;
    private TextView oneVehicleTitle, oneVehicleTableTitle;
    private TextView oneVehicleReturnTv;
    private BarChart oneVehicleBarChart;
    private String mCurrentMonth, mVehicleNum, mVehicleName;
    private HeaderOrFooterRecyclerView oneVehicleRv;
    private OneVehicleAdapter oneVehicleAdapter;
    /**
     * Assigned by the success callback and read by both loaders; each successful reply replaces
     * it.
     */
    private List<OneVehicleData> oneVehicleDataList;

    /**
     * loadBarChartData appends one entry per day row to this list before building the data set.
     */
    private List<BarEntry> barEntries = new ArrayList<>();

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String result, int taskId) {
            // Only task id 1, the id getSpeedOneVehicleData uses, is handled.
            if (taskId == 1) {
                // An empty array or an empty body is treated as no data: nothing is redrawn and
                // nothing is shown.
                if (result != null && !result.equals("[]") && !result.equals("")) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<OneVehicleData>>() {
                    }.getType();
                    oneVehicleDataList = gson.fromJson(result, type);
                    if (oneVehicleDataList != null && oneVehicleDataList.size() > 0) {
                        // getActivity() is null after detach, so a response arriving after the
                        // user has gone back is dropped.
                        if (getActivity() == null) {
                            return;
                        }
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
        public void httpFalseListener(String result, int taskId) {
            // getString requires an attached context, so the toast is skipped once the fragment
            // has been removed.
            if (isAdded()) {
                ToastUtil.showShortToast(getContext(), getString(R.string.error_data));
            }
        }

        @Override
        public void httpNoNetListener(int taskId) {
            if (isAdded()) {
                ToastUtil.showShortToast(getContext(), getString(R.string.error_server));
            }
        }
    };

    public HySpeedOneVehicleFragment() {
        // Required empty public constructor
    }

    /**
     * All three values travel in the arguments bundle, so they are restored when the system
     * recreates the fragment.
     */
    public static HySpeedOneVehicleFragment newInstance(String mVehicleNum, String mMonth, String mVehicleName) {
        HySpeedOneVehicleFragment fragment = new HySpeedOneVehicleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_VEHICLE_NUM, mVehicleNum);
        args.putString(ARG_MONTH, mMonth);
        args.putString(ARG_VEHICLE_NAME, mVehicleName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpManager = HttpManager.getManager(getContext());
        // Without arguments the three fields stay null and are passed on as such to the titles and
        // the query.
        if (getArguments() != null) {
            mVehicleNum = getArguments().getString(ARG_VEHICLE_NUM);
            mCurrentMonth = getArguments().getString(ARG_MONTH);
            mVehicleName = getArguments().getString(ARG_VEHICLE_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_hy_speed_one_vehicle, container, false);
        // initViews finds every view through mRootView, so inflation must come first.
        initViews();
        return mRootView;
    }

    private void initViews() {
        oneVehicleReturnTv = mRootView.findViewById(R.id.oneVehicleReturnTv);
        oneVehicleReturnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the most recent back-stack entry, returning to whatever screen sits beneath
                // it.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        oneVehicleTitle = mRootView.findViewById(R.id.oneVehicleTitle);
        // Both the chart title and the table title format strings take the month first and the
        // vehicle name second.
        oneVehicleTitle.setText(getString(R.string.oneVehicle, mCurrentMonth, mVehicleName));
        oneVehicleTableTitle = mRootView.findViewById(R.id.oneVehicleTableTitle);
        oneVehicleTableTitle.setText(getString(R.string.oneVehicleTable, mCurrentMonth, mVehicleName));
        oneVehicleBarChart = mRootView.findViewById(R.id.oneVehicleBarChart);
        oneVehicleRv = mRootView.findViewById(R.id.oneVehicleRv);
        // The request starts only after the chart and list are found, so the callback's loaders
        // reach non-null views.
        getSpeedOneVehicleData();
    }
    private void getSpeedOneVehicleData() {
        RequestParams queryParams = new RequestParams();
        queryParams.put("vehicleNum", mVehicleNum);
        queryParams.put("type", "7");
        queryParams.put("month", mCurrentMonth);
        // Sends vehicleNum, type "7" and month as POST parameters; getContext() is non-null
        // because this runs from onCreateView.
        httpManager.postMetd(getContext(), StatisticsServerUrls.NEW_BASE_URL + "/restful/hyStats/queryOneTeamDayOverSpeedFatigue", queryParams, listener, 1, true, getContext().getString(R.string.logining));

    }
    private void loadRvData() {
        // A new adapter wraps the current list on each successful reply.
        oneVehicleAdapter = new OneVehicleAdapter(oneVehicleDataList);
        oneVehicleRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        oneVehicleRv.setAdapter(oneVehicleAdapter);
        // Only the first header column is relabelled; the other keeps whatever the shared header
        // layout defines.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_speed_team_header, oneVehicleRv, false);
        ((TextView)headerView.findViewById(R.id.nameSpeed)).setText("日期");
        oneVehicleRv.addHeaderView(headerView);
    }
    private void loadBarChartData() {
        // The number of day rows. Bars sit at x = 1 through this value, so it doubles as the
        // x-axis maximum and label count.
        int maximumX = oneVehicleDataList.size();
        oneVehicleBarChart.getLegend().setEnabled(false);
        oneVehicleBarChart.getDescription().setEnabled(false);
        XAxis xAxis = oneVehicleBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(maximumX);
        xAxis.setYOffset(5f);
        xAxis.setTextSize(12f);
        xAxis.setGranularity(1f);
        xAxis.setAxisMaximum(maximumX);
        // The x-axis line and labels are hidden, so the settings above show only if it is
        // re-enabled.
        xAxis.setEnabled(false);

        oneVehicleBarChart.getAxisRight().setEnabled(false);
        YAxis yAxis = oneVehicleBarChart.getAxisLeft();
        yAxis.setAxisMinimum(0);
        // Y ticks are at least 2 apart and print as whole counts followed by 次, e.g. 3.0 becomes
        // "3次".
        yAxis.setGranularity(2);
        yAxis.setXOffset(9);
        yAxis.setDrawTopYLabelEntry(true);
        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return (int) value + "次";
            }
        });
        oneVehicleBarChart.setExtraBottomOffset(15);
        for (int i = 0; i < oneVehicleDataList.size(); i++) {
            // Each count is turned into a float and placed at x = i + 1. Example: counts 2, 0 and
            // 5 give bars (1, 2), (2, 0) and (3, 5).
            barEntries.add(new BarEntry(i + 1, Float.valueOf(oneVehicleDataList.get(i).getCount().intValue())));
        }
        BarDataSet barDataSet = new BarDataSet(barEntries, "车辆超速统计");
        barDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Bar values drop the fraction, so 5.0 prints as "5".
                return (int) value + "";
            }
        });
        barDataSet.setValueTextSize(12f);
        BarData barData = new BarData(barDataSet);
        // Four or fewer days get bars a quarter of an x unit wide; longer lists keep the library's
        // default width.
        if (maximumX <= 4) barData.setBarWidth(0.25f);
        oneVehicleBarChart.setScaleEnabled(false);
        oneVehicleBarChart.setData(barData);
        // At most ten days are visible at once, and the rest are reached by scrolling. Fewer days
        // all fit.
        if (maximumX > 10) {
            oneVehicleBarChart.setVisibleXRangeMaximum(10);
        } else {
            oneVehicleBarChart.setVisibleXRangeMaximum(maximumX+1);
        }
        // Forces a redraw so the new data and visible range take effect.
        oneVehicleBarChart.invalidate();
    }
}

/*
 * Shows one team's fatigue counts per vehicle for a month as a list and a bar chart, reached from
 * a team row in HyFatigueTeamFragment. The team number and month come in through the arguments set
 * by newInstance and are read in onCreate. initViews finds the views and calls
 * getFatigueVehicleData, which posts the team number, type "4" and month to the single-team
 * endpoint. The listener parses a non-empty reply into fatigueVehicleDataList. It then runs
 * loadRvData and loadBarChartData on the UI thread, and both build from that list. Tapping a
 * vehicle stacks HyFatigueOneVehicleFragment with that vehicle's number, the month and the vehicle
 * name.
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

public class HyFatigueVehicleFragment extends Fragment {
    private static final String ARG_TEAM = "team";
    private static final String ARG_MONTH = "month";
    private String mCurrentTeam;
    private String mCurrentMonth;
    private View mRootView;

    private TextView fatigueVehicleReturnTv;
    private TextView fatigueVehicleTitle;
    private TextView fatigueVehicleTableTitle;
    private BarChart fatigueVehicleBarChart;
    private HeaderOrFooterRecyclerView fatigueVehicleRv;

    private SpeedVehicleAdapter fatigueVehicleAdapter;
    private HttpManager httpManager;
    /**
     * One bar per vehicle, appended in list order by loadBarChartData.
     */
    private List<BarEntry> barEntries = new ArrayList<>();

    /**
     * Stays null until a non-empty reply parses; the adapter, the chart and the row click all
     * index this list.
     */
    private List<VehicleData> fatigueVehicleDataList;


    /**
     * param1 is stored as the team number and param2 as the month, so callers must pass them in
     * that order.
     */
    public static HyFatigueVehicleFragment newInstance(String param1, String param2) {
        HyFatigueVehicleFragment fragment = new HyFatigueVehicleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEAM, param1);
        args.putString(ARG_MONTH, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpManager = HttpManager.getManager(getContext());
        if (getArguments() != null) {
            mCurrentMonth = getArguments().getString(ARG_MONTH);
            mCurrentTeam = getArguments().getString(ARG_TEAM);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_hy_fatigue_vehicle, container, false);
        // initViews also starts the request, so the views must already be inflated into mRootView
        // before it runs.
        initViews();

        return mRootView;
    }

    private void initViews() {
        fatigueVehicleReturnTv = mRootView.findViewById(R.id.fatigueVehicleReturnTv);
        fatigueVehicleReturnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this fragment off the back stack, back to the team list that added it.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        fatigueVehicleTitle = mRootView.findViewById(R.id.fatigueVehicleTitle);
        // The month fills both title format strings; the team number is sent only in the request.
        fatigueVehicleTitle.setText(getString(R.string.fatigueVehicle,mCurrentMonth));
        fatigueVehicleTableTitle = mRootView.findViewById(R.id.fatigueVehicleTableTitle);
        fatigueVehicleTableTitle.setText(getString(R.string.fatigueVehicleTable,mCurrentMonth));
        fatigueVehicleBarChart = mRootView.findViewById(R.id.fatigueVehicleBarChart);
        fatigueVehicleRv = mRootView.findViewById(R.id.fatigueVehicleRv);

        getFatigueVehicleData();
    }

    private void getFatigueVehicleData() {
        RequestParams params = new RequestParams();
        // The server is queried by team here, where the team-level request sends a company number
        // instead.
        params.put("teamNum", mCurrentTeam);
        params.put("type", "4");
        params.put("month", mCurrentMonth);

        // The listener acts only on type 1, matching the value passed here.
        httpManager.postMetd(getContext(), StatisticsServerUrls.NEW_BASE_URL + "/restful/hyStats/queryOneTeamOverSpeedFatigue",
                params, listener, 1, true, getContext().getString(R.string.logining));

    }

    /**
     * Created with the fragment, so callbacks from a request started by this instance land here
     * even after its view is gone. The guards below decide what still happens in that case.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String response, int type) {

            if (type == 1) {
                // An empty reply ("[]" or "") or a null reply is ignored without a toast, leaving
                // the list and chart blank.
                if (response != null && !response.equals("[]") && !response.equals("")) {
                    Gson gson = new Gson();
                    Type jsonType = new TypeToken<List<VehicleData>>() {
                    }.getType();
                    //列表数据准备
                    fatigueVehicleDataList = gson.fromJson(response, jsonType);
                    // A reply that parses to null or an empty list, or that arrives after
                    // detachment, draws nothing.
                    if (fatigueVehicleDataList != null && fatigueVehicleDataList.size() > 0 && getActivity() != null) {
                        // Hands the view updates to the UI thread whichever thread delivers the
                        // callback.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //加载数据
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
            // The isAdded check keeps getString from running on a detached fragment, where it
            // would throw.
            if (isAdded()) {
                ToastUtil.showShortToast(getContext(), getString(R.string.error_data));
            }
        }

        @Override
        public void httpNoNetListener(int type) {
            if (isAdded()) {
                ToastUtil.showShortToast(getContext(), getString(R.string.error_server));
            }
        }
    };

    private void loadRvData() {
        // The adapter reads the same list instance the click handler indexes, so a position maps
        // to a vehicle in fatigueVehicleDataList.
        fatigueVehicleAdapter = new SpeedVehicleAdapter(fatigueVehicleDataList);
        fatigueVehicleRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        fatigueVehicleRv.setAdapter(fatigueVehicleAdapter);
        fatigueVehicleAdapter.setOnSpeedVehicleItemClickListener(new SpeedVehicleAdapter.OnSpeedVehicleItemClickListener() {
            @Override
            public void onVehicleItemClick(int position) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Arguments go in the order vehicle number, month, vehicle name; the month carries
                // through unchanged from the team screen.
                HyFatigueOneVehicleFragment oneVehicleFragment = HyFatigueOneVehicleFragment
                        .newInstance(fatigueVehicleDataList.get(position).getVehicle_num(), mCurrentMonth, fatigueVehicleDataList.get(position).getVehicle_name());
                // Added on top rather than replaced, so this list and its chart survive while the
                // single-vehicle screen is open. addToBackStack lets that screen's return pop back
                // here.
                transaction.add(R.id.fl_content_hy, oneVehicleFragment, "HyFatigueVehicleFragment");
                transaction.addToBackStack(null);
                transaction.show(oneVehicleFragment);
                transaction.commitAllowingStateLoss();
            }
        });

        // Both header labels are overwritten: the name column becomes the plate-number heading and
        // the count column the fatigue-count heading.
        View rvHeader = LayoutInflater.from(getContext()).inflate(R.layout.layout_speed_team_header, fatigueVehicleRv, false);
        TextView speed = rvHeader.findViewById(R.id.nameSpeed);
        speed.setText("车牌号");
        TextView empty = rvHeader.findViewById(R.id.nameCount);
        empty.setText("疲劳次数");
        fatigueVehicleRv.addHeaderView(rvHeader);
    }

    private void loadBarChartData(){
        // The vehicle count sets the x-axis maximum and the visible window width below.
        int size = fatigueVehicleDataList.size();
        fatigueVehicleBarChart.getLegend().setEnabled(false);
        fatigueVehicleBarChart.getDescription().setEnabled(false);
        XAxis xAxis = fatigueVehicleBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //不绘制x轴网格线
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(size);
        xAxis.setYOffset(5);
        xAxis.setTextSize(12);
        xAxis.setGranularity(1f);
        xAxis.setAxisMaximum(size);
        xAxis.setEnabled(false);

        //右侧Y轴不显示
        fatigueVehicleBarChart.getAxisRight().setEnabled(false);
        YAxis axisLeft = fatigueVehicleBarChart.getAxisLeft();
        // Counts start at 0 so bar heights compare directly. Axis labels step by at least 2 and
        // show as whole numbers with "次", so 8.0 is drawn as "8次".
        axisLeft.setAxisMinimum(0f);
        axisLeft.setXOffset(9f);
        axisLeft.setGranularity(2f);
        axisLeft.setDrawTopYLabelEntry(true);
        axisLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return (int)value + "次";
            }
        });
        fatigueVehicleBarChart.setExtraBottomOffset(15f);
        //添加数据
        for (int i = 0; i < fatigueVehicleDataList.size(); i++) {
            // intValue drops any fractional part before the count becomes a float. Bars are placed
            // at x = 1..size, so 5 vehicles give x = 1 to 5 against an axis maximum of 5.
            barEntries.add(new BarEntry(i + 1, Float.valueOf(fatigueVehicleDataList.get(i).getCount().intValue())));
        }

        BarDataSet dataSet = new BarDataSet(barEntries,"车辆疲劳统计");
        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Labels above the bars are bare integers, so 4.0 shows as "4".
                return "" + (int) value;
            }
        });
        dataSet.setValueTextSize(12);
        BarData barData = new BarData(dataSet);
        // Four or fewer vehicles get bars a quarter of a slot wide.
        if (fatigueVehicleDataList.size() <= 4){
            barData.setBarWidth(0.25f);
        }
        // Zoom is off, so with more than ten vehicles the extra bars are reached by dragging
        // horizontally.
        fatigueVehicleBarChart.setScaleEnabled(false);
        fatigueVehicleBarChart.setData(barData);
        // Shows at most 10 bar slots; with 10 or fewer vehicles all bars fit.
        if (size>10){
            fatigueVehicleBarChart.setVisibleXRangeMaximum(10);
        }else {
            // For 5 vehicles the window is 6 units, one wider than the bar count. It is set after
            // setData so it applies to the loaded range.
            fatigueVehicleBarChart.setVisibleXRangeMaximum(size+1);
        }
        // Redraws now so the new bars and axis settings appear without waiting for another layout
        // pass.
        fatigueVehicleBarChart.invalidate();
    }
}

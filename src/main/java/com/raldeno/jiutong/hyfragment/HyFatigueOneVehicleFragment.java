/*
 * Shows daily fatigue counts for one vehicle in one month, taken from three fragment arguments, as
 * a bar chart and as a list with a header row. initViews sends the request during onCreateView. A
 * non-empty reply is parsed by Gson into OneVehicleData objects, and then the list adapter and the
 * chart are both built from that same list on the UI thread. The return text pops the fragment
 * back stack.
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
import com.raldeno.jiutong.view.HeaderOrFooterRecyclerView;
import com.cyrevo.framework.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HyFatigueOneVehicleFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them.
     */
    private static final String ARG_VEHICLE_NUM = "vehicleNum";
    private static final String ARG_MONTH = "month";
    private static final String ARG_VEHICLE_NAME = "vehicleName";
    private String mVehicleNum;
    private String mCurrentMonth;
    private String mVehicleName;
    private View mRootView;
    private HttpManager httpManager;
    private List<OneVehicleData> oneVehicleDataList;
    private OneVehicleAdapter oneVehicleAdapter;
    private TextView oneVehicleReturnTv;
    private TextView oneVehicleTitle;
    private TextView oneVehicleTableTitle;
    private BarChart oneVehicleBarChart;
    private HeaderOrFooterRecyclerView oneVehicleRv;
    private List<BarEntry> barEntries = new ArrayList<>();

    public HyFatigueOneVehicleFragment() {
        // Required empty public constructor
    }

    /**
     * Storing the values as arguments keeps them across fragment recreation. The vehicle number
     * goes only into the request, the name only into the titles, and the month into both.
     */
    public static HyFatigueOneVehicleFragment newInstance(String vehicleNum, String month, String vehicleName) {
        HyFatigueOneVehicleFragment fragment = new HyFatigueOneVehicleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_VEHICLE_NUM, vehicleNum);
        args.putString(ARG_MONTH,month);
        args.putString(ARG_VEHICLE_NAME, vehicleName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpManager = HttpManager.getManager(getContext());
        // Without arguments the three strings stay null and are sent or formatted as null.
        if (getArguments() != null) {
            mVehicleNum = getArguments().getString(ARG_VEHICLE_NUM);
            mCurrentMonth = getArguments().getString(ARG_MONTH);
            mVehicleName = getArguments().getString(ARG_VEHICLE_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_hy_fatigue_one_vehicle, container, false);
        initViews();
        return mRootView;
    }

    private void initViews(){
        oneVehicleReturnTv = mRootView.findViewById(R.id.oneVehicleReturnTv);
        oneVehicleReturnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        oneVehicleTitle = mRootView.findViewById(R.id.oneVehicleTitle);
        // Both titles format the month and the vehicle name, in that order, into their string
        // resources.
        oneVehicleTitle.setText(getString(R.string.oneVehicleFatigue, mCurrentMonth, mVehicleName));
        oneVehicleTableTitle = mRootView.findViewById(R.id.oneVehicleTableTitle);
        oneVehicleTableTitle.setText(getString(R.string.oneVehicleTableFatigue, mCurrentMonth, mVehicleName));
        oneVehicleBarChart = mRootView.findViewById(R.id.oneVehicleBarChart);
        oneVehicleRv = mRootView.findViewById(R.id.oneVehicleRv);
        // Called only after every view field is assigned, because the success callback uses the
        // list and chart fields.
        getFatigueOneVehicleData();
    }

    private void getFatigueOneVehicleData(){
        RequestParams params = new RequestParams();
        params.put("vehicleNum",mVehicleNum);
        params.put("type",String.valueOf(4));
        params.put("month",mCurrentMonth);
        // Request code 1 is the value httpSuccessListener checks before parsing.
        httpManager.postMetd(getContext(), StatisticsServerUrls.NEW_BASE_URL +"/restful/hyStats/queryOneTeamDayOverSpeedFatigue", params, listener, 1, true, getContext().getString(R.string.logining));
    }

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String response, int type) {
            if (type == 1) {
                if (response != null && !response.equals("[]") && !response.equals("")) {
                    Gson gson = new Gson();
                    // The TypeToken carries the generic List<OneVehicleData> type, which a plain
                    // class literal cannot express because of erasure.
                    Type typeList = new TypeToken<List<OneVehicleData>>(){}.getType();
                    oneVehicleDataList = gson.fromJson(response,typeList);
                    // Views are built only when parsing yields at least one item and an activity
                    // is attached; otherwise the screen keeps what it showed before.
                    if (oneVehicleDataList != null && oneVehicleDataList.size() > 0 && getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The adapter and the chart both read oneVehicleDataList, which
                                // the reply has just replaced.
                                loadRvData();
                                loadBarChartData();
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void httpFalseListener(String msg, int type) {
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


    private void loadRvData(){
        oneVehicleAdapter = new OneVehicleAdapter(oneVehicleDataList);
        oneVehicleRv.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        oneVehicleRv.setAdapter(oneVehicleAdapter);
        // Inflated with the list as parent but not attached, so it gets list layout params;
        // addHeaderView then places it above the rows, with its columns relabelled "日期" and
        // "疲劳次数".
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_speed_team_header,oneVehicleRv,false);
        TextView timeTitle = headerView.findViewById(R.id.nameSpeed);
        timeTitle.setText("日期");
        TextView speedCountTitle = headerView.findViewById(R.id.nameCount);
        speedCountTitle.setText("疲劳次数");
        oneVehicleRv.addHeaderView(headerView);
    }

    private void loadBarChartData(){

        // The number of entries in the reply sets the label count, the right end of the x axis and
        // the visible window below.
        int xCount = oneVehicleDataList.size();


        Legend legend = oneVehicleBarChart.getLegend();
        legend.setEnabled(false);
        Description description = oneVehicleBarChart.getDescription();
        description.setEnabled(false);

        XAxis xAxis = oneVehicleBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(xCount);
        xAxis.setYOffset(5);
        xAxis.setTextSize(12f);
        xAxis.setGranularity(1f);
        // Bars sit at x = 1..xCount, so with 5 entries the axis ends at 5 and the last bar lies on
        // the right edge.
        xAxis.setAxisMaximum(xCount);
        // The x axis and its labels are hidden; the list below shows the dates.
        xAxis.setEnabled(false);

        YAxis rightAxis = oneVehicleBarChart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis leftAxis = oneVehicleBarChart.getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        leftAxis.setXOffset(9);
        // Left-axis labels step by at least 2 counts and start at zero.
        leftAxis.setGranularity(2f);
        leftAxis.setDrawTopYLabelEntry(true);
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return (int) value + "次";
            }
        });
        oneVehicleBarChart.setExtraBottomOffset(15);

        for (int i = 0; i < oneVehicleDataList.size(); i++){
            OneVehicleData oneVehicle = oneVehicleDataList.get(i);
            Float yValue = Float.valueOf(oneVehicle.getCount());
            // Bars are placed by position in the reply plus one, not by day number, so the first
            // entry is drawn at x = 1.
            barEntries.add(new BarEntry(i+1,yValue));
        }


        BarDataSet barDataSet = new BarDataSet(barEntries, "车辆疲劳统计");
        barDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int intValue = (int) value;
                return intValue + "";
            }
        });
        barDataSet.setValueTextSize(12f);
        BarData barData = new BarData(barDataSet);
        // With four or fewer entries each bar is narrowed to 0.25 of its slot; longer months keep
        // the width BarData was created with.
        if (oneVehicleDataList.size() <= 4){
            barData.setBarWidth(0.25f);
        }

        // Zooming is off, so the window set below is the only visible range.
        oneVehicleBarChart.setScaleEnabled(false);
        oneVehicleBarChart.setData(barData);
        // At most 10 bars are visible at once, so longer months scroll; fewer bars all fit.
        if (xCount > 10){
            oneVehicleBarChart.setVisibleXRangeMaximum(10);
        }else {
            // For example, 6 entries give a window of 7 units, enough to show bars 1 through 6 at
            // once.
            oneVehicleBarChart.setVisibleXRangeMaximum(xCount+1);
        }
        oneVehicleBarChart.invalidate();
    }
}

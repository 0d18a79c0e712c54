/*
 * Shows one month's fatigue counts per team as a list and a bar chart, and lets the user drill
 * into a team. The month arrives through the argument Bundle that newInstance fills and onCreate
 * reads. onCreateView runs initViews, which wires the views and then posts the company number,
 * type "4" and the month to the team statistics endpoint. A successful non-empty reply is parsed
 * into mFatigueTeamList, and loadRvData and loadBarChartData then build both views from that one
 * list on the UI thread. Tapping a row stacks HyFatigueVehicleFragment for that team and month on
 * top of this one.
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

public class HyFatigueTeamFragment extends Fragment{

    private static final String ARG_MONTH = "month";
    private String mCurrentMonth;
    private View mRootView;

    private TextView mFatigueTeamReturnTv;
    private TextView mFatigueTeamTitle;
    private TextView mFatigueTeamTableTitle;
    private BarChart mFatigueTeamBarChart;
    private HeaderOrFooterRecyclerView mFatigueTeamRv;

    private FatigueTeamAdapter mFatigueTeamAdapter;

    private HttpManager httpManager;
    /**
     * One bar per team, appended in list order by loadBarChartData.
     */
    private List<BarEntry> barEntries = new ArrayList<>();

    /**
     * Stays null until a non-empty reply parses; the adapter, the chart and the row-click lookup
     * all read this same list.
     */
    private List<TeamData> mFatigueTeamList;


    /**
     * Storing the month in the arguments lets the framework restore it when it recreates the
     * fragment; a fragment built with the bare constructor has a null month.
     */
    public static HyFatigueTeamFragment newInstance(String current_month) {
        HyFatigueTeamFragment fragment = new HyFatigueTeamFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MONTH, current_month);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpManager = HttpManager.getManager(getContext());
        if (getArguments() != null) {
            mCurrentMonth = getArguments().getString(ARG_MONTH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_hy_fatigue_team,container,false);
        initViews();
        return mRootView;
    }

    private void initViews() {

        mFatigueTeamReturnTv = mRootView.findViewById(R.id.fatigueTeamReturnTv);
        // Pops the top back-stack entry, which goes back to the screen that added this fragment
        // with addToBackStack.
        mFatigueTeamReturnTv.setOnClickListener((v)->{
            getActivity().getSupportFragmentManager().popBackStack();
        });
        mFatigueTeamTitle = mRootView.findViewById(R.id.fatigueTeamTitle);
        // Both title resources are format strings filled with the month.
        mFatigueTeamTitle.setText(getString(R.string.fatigueTeam,mCurrentMonth));
        mFatigueTeamTableTitle = mRootView.findViewById(R.id.fatigueTeamTableTitle);
        mFatigueTeamTableTitle.setText(getString(R.string.fatigueTeamTable,mCurrentMonth));
        mFatigueTeamBarChart = mRootView.findViewById(R.id.fatigueTeamBarChart);
        mFatigueTeamRv = mRootView.findViewById(R.id.fatigueTeamRv);
        // The request goes out only after every view has been found, because the success path
        // writes into the chart and the list.
        getTeamData();
    }

    //获得疲劳车队
    private void getTeamData(){
        RequestParams params = new RequestParams();
        params.put("companyNum", StatisticsServerUrls.deptNum);
        params.put("type", "4");
        params.put("month",mCurrentMonth);

        // The listener only reacts to type 1, the value passed here.
        httpManager.postMetd(getContext(), StatisticsServerUrls.NEW_BASE_URL + "/restful/hyStats/queryTeamOverSpeedFatigue",
                params, listener, 1, true, getContext().getString(R.string.logining));

    }

    private void loadRvData(){
        // The click lambda looks up the team at the reported position in this same list and passes
        // its team number on.
        mFatigueTeamAdapter = new FatigueTeamAdapter(mFatigueTeamList);
        mFatigueTeamRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mFatigueTeamRv.setAdapter(mFatigueTeamAdapter);
        mFatigueTeamAdapter.setOnFatigueTeamItemClick(position ->{
            // The vehicle fragment is added over this one rather than replacing it, so this view
            // and its data stay alive for the return. commitAllowingStateLoss lets the commit
            // through even after state is saved, but the transaction may then be lost on restore.
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            HyFatigueVehicleFragment fatigueVehicleFragment = HyFatigueVehicleFragment.newInstance(mFatigueTeamList.get(position).getTeam_num(),mCurrentMonth);
            transaction.add(R.id.fl_content_hy,fatigueVehicleFragment,"HyFatigueTeamFragment");
            transaction.addToBackStack(null);
            transaction.show(fatigueVehicleFragment);
            transaction.commitAllowingStateLoss();
        });

        // The parent is passed for layout params only. Of the header's labels, only the count
        // column is relabelled here; the others keep their layout text.
        View rvHeader = LayoutInflater.from(getContext()).inflate(R.layout.layout_speed_team_header,mFatigueTeamRv,false);
        TextView empty = rvHeader.findViewById(R.id.nameCount);
        empty.setText("疲劳次数");
        mFatigueTeamRv.addHeaderView(rvHeader);
    }

    private void loadBarChartData(){
        // The team count sets both the x-axis maximum and the visible window below.
        int size = mFatigueTeamList.size();
        mFatigueTeamBarChart.getLegend().setEnabled(false);
        mFatigueTeamBarChart.getDescription().setEnabled(false);
        XAxis xAxis = mFatigueTeamBarChart.getXAxis();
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
        mFatigueTeamBarChart.getAxisRight().setEnabled(false);
        YAxis axisLeft = mFatigueTeamBarChart.getAxisLeft();
        // The y-axis starts at 0 so bar heights stay in proportion to the counts. Granularity 2
        // keeps label steps at least two counts apart. The formatter truncates, so 6.0 becomes
        // "6次".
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
        mFatigueTeamBarChart.setExtraBottomOffset(15f);
        //添加数据
        for (int i = 0; i < mFatigueTeamList.size(); i++) {
            // Bars sit at x = 1..size, not from 0. With 3 teams, x is 1, 2 and 3, and the axis
            // maximum is 3.
            barEntries.add(new BarEntry(i + 1, Float.valueOf(mFatigueTeamList.get(i).getCount())));
        }

        BarDataSet dataSet = new BarDataSet(barEntries,"车队疲劳统计");
        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Value labels above the bars are bare integers, so 12.0 is drawn as "12".
                return "" + (int) value;
            }
        });
        dataSet.setValueTextSize(12);
        BarData barData = new BarData(dataSet);
        // With four or fewer teams, each bar is narrowed to a quarter of its slot.
        if (mFatigueTeamList.size() <= 4){
            barData.setBarWidth(0.25f);
        }
        // Pinch zoom is off, so with more than ten teams the user reaches the rest by dragging
        // sideways.
        mFatigueTeamBarChart.setScaleEnabled(false);
        mFatigueTeamBarChart.setData(barData);
        // At most 10 slots are visible at once; with 10 or fewer teams all bars fit.
        if (size>10){
            mFatigueTeamBarChart.setVisibleXRangeMaximum(10);
        }else {
            // With 3 teams the window is 4 units wide, one more than the bar count. It is set
            // after setData because it applies to the loaded data.
            mFatigueTeamBarChart.setVisibleXRangeMaximum(size+1);
        }
        // Forces a redraw so the chart shows the new data at once.
        mFatigueTeamBarChart.invalidate();
    }

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String response, int type) {
            if (type == 1){
                // A null, "[]" or empty reply is dropped silently: no toast, and the list and
                // chart stay empty.
                if (response != null && !response.equals("[]") && !response.equals("")) {
                    Gson gson = new Gson();
                    Type jsonType = new TypeToken<List<TeamData>>() {
                    }.getType();
                    //列表数据准备
                    mFatigueTeamList = gson.fromJson(response, jsonType);
                    // If the fragment was detached before the reply arrived, getActivity is null
                    // and nothing is drawn.
                    if (mFatigueTeamList != null && mFatigueTeamList.size() > 0 && getActivity() != null) {
                        // Runs the view work on the UI thread whichever thread the callback
                        // arrives on.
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
            // getString and getContext need an attached fragment, so a failure that arrives after
            // the user left is not shown.
            if (isAdded()) {
                ToastUtil.showShortToast(getContext(),getString(R.string.error_data));
            }
        }

        @Override
        public void httpNoNetListener(int type) {
            if (isAdded()) {
                ToastUtil.showShortToast(getContext(),getString(R.string.error_server));
            }
        }
    };
}

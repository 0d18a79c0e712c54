/*
 * Shows the company's over-speed counts by month as a six-column grid and a bar chart, and opens a
 * team breakdown when a month is tapped. The query is posted from onCreateView and again whenever
 * the fragment is shown after being hidden. Each success clears and refills the shared mSpeedList
 * and barEntries from the JSON array. loadSpeedRv and loadBarChartData then rebuild the grid and
 * chart from those lists on the UI thread. Tapping grid position p pushes HySpeedTeamFragment for
 * month p + 1 onto the back stack.
 */
package com.raldeno.jiutong.hyfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.cyrevo.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class HySpeedFragment extends Fragment {
    private HttpManager httpManager;
    private View mRootView;
    private SpeedGridAdapter mSpeedAdapter;
    private RecyclerView mSpeedRv;
    private BarChart mSpeedBarChart;
    /**
     * Grid labels: each response element's count as text, in response order.
     */
    private List<String> mSpeedList = new ArrayList<>();

    /**
     * Chart entries keyed by the month field. Like mSpeedList, this list is emptied at the start
     * of each successful reply, so a refresh replaces the data rather than appending to it.
     */
    List<BarEntry> barEntries = new ArrayList<>();

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String result, int taskId) {
            if (taskId == 1) {
                // Cleared before the empty check, so a reply of "[]" leaves both lists empty but
                // schedules no redraw.
                mSpeedList.clear();
                barEntries.clear();
                if (result != null && !result.equals("[]") && !result.equals("")) {
                    JSONArray jsonArray = JSON.parseArray(result);
                    if (jsonArray != null && jsonArray.size() > 0) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject != null) {
                                // getIntValue yields 0 for a missing key. Example:
                                // {"month":3,"count":7} adds grid label "7" and a bar at x = 3
                                // with height 7.
                                int month = jsonObject.getIntValue("month");
                                int count = jsonObject.getIntValue("count");
                                mSpeedList.add(String.valueOf(count));
                                barEntries.add(new BarEntry(month, count));
                            }
                            // The redraw is posted once, after the last element, so both loaders
                            // see complete lists. Null elements are skipped but still advance i,
                            // so the last index still triggers it.
                            if (i == jsonArray.size()-1 && getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadSpeedRv();
                                        loadBarChartData();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
        @Override
        public void httpFalseListener(String result, int taskId) {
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

    public HySpeedFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments; the company comes from StatisticsServerUrls.deptNum when each request is
     * built.
     */
    public static HySpeedFragment newInstance() {
        HySpeedFragment fragment = new HySpeedFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpManager = HttpManager.getManager(getContext());

    }

    private void getSpeedData() {
        RequestParams mParams = new RequestParams();
        mParams.put("companyNum", StatisticsServerUrls.deptNum);
        // Sends the company number and type "7" as POST parameters under task id 1.
        mParams.put("type", "7");
        httpManager.postMetd(getContext(), StatisticsServerUrls.NEW_BASE_URL + "/restful/hyStats/queryOverSpeedFatigue", mParams, listener, 1, true, getContext().getString(R.string.logining));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_hy_speed, container, false);
        mSpeedBarChart = mRootView.findViewById(R.id.speedBarChart);
        mSpeedRv = mRootView.findViewById(R.id.speedRv);
        // The views are looked up before the request starts so the callback's loaders can reach
        // them.
        getSpeedData();
        return mRootView;
    }

    private void loadSpeedRv() {
        mSpeedAdapter = new SpeedGridAdapter(mSpeedList);
        // Six columns, so twelve monthly values fill two rows.
        mSpeedRv.setLayoutManager(new GridLayoutManager(getContext(), 6, GridLayoutManager.VERTICAL, false));
        mSpeedRv.setAdapter(mSpeedAdapter);
        mSpeedAdapter.setOnSpeedMonthClickListener((position, view) -> {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // Grid positions are zero-based, so position 0 opens the team view for month "1".
            HySpeedTeamFragment speedTeamFragment = HySpeedTeamFragment.newInstance(String.valueOf(position+1));
            // add rather than replace keeps this fragment underneath, and the back-stack entry
            // lets popBackStack remove the team view again.
            transaction.add(R.id.fl_content_hy, speedTeamFragment, "HySpeedFragment");
            transaction.addToBackStack(null);
            transaction.show(speedTeamFragment);
            // commitAllowingStateLoss lets the transaction go through even after the activity has
            // saved its state, in which case it may be lost on restore.
            transaction.commitAllowingStateLoss();
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires only on show and hide transactions, not on first display, which is
        // why onCreateView also sends the request. This call refreshes the data when the screen
        // comes back into view.
        if (!hidden) getSpeedData();
    }

    private void loadBarChartData() {
        mSpeedBarChart.getLegend().setEnabled(false);
        mSpeedBarChart.getDescription().setEnabled(false);
        XAxis xAxis = mSpeedBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Twelve labels, one per month, each printed as the integer month followed by 月, e.g. 3.0
        // becomes "3月".
        xAxis.setLabelCount(12);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return (int)value + "月";
            }
        });
        xAxis.setYOffset(5f);
        xAxis.setTextSize(12f);
        xAxis.setGranularity(1f);
        mSpeedBarChart.getAxisRight().setEnabled(false);
        YAxis yAxis = mSpeedBarChart.getAxisLeft();
        yAxis.setAxisMinimum(0);
        yAxis.setXOffset(9);
        // Y ticks are at least 5 apart and print as whole counts followed by 次.
        yAxis.setGranularity(5f);
        yAxis.setDrawTopYLabelEntry(true);
        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return (int)value + "次";
            }
        });
        mSpeedBarChart.setExtraBottomOffset(15);
        BarDataSet barDataSet = new BarDataSet(barEntries, "超速统计");
        barDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return (int)value+"";
            }
        });
        barDataSet.setValueTextSize(12f);
        BarData barData = new BarData(barDataSet);
        // Each bar takes 0.7 of an x unit, leaving a gap between neighbouring months.
        barData.setBarWidth(0.7f);
        mSpeedBarChart.setScaleEnabled(false);
        mSpeedBarChart.setData(barData);
        mSpeedBarChart.invalidate();
    }


}

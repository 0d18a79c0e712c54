/*
 * Fetches per-month fatigue counts for a company from a statistics endpoint and shows them twice:
 * as a bar chart keyed by month and as a six-column grid of count texts. The request is sent when
 * the view is created and again whenever the fragment is shown after being hidden. The response
 * listener refills two shared lists, then on the UI thread builds a new grid adapter and new chart
 * data from them. Tapping a grid cell adds a month-level team fragment on top with a back-stack
 * entry, so Back returns here.
 */
package com.raldeno.jiutong.hyfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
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

/**
 * 疲劳
 */
public class HyFatigueFragment extends Fragment {

    private View mRootView;
    private BarChart mFatigueBarChart;
    private RecyclerView mFatigueRv;
    private FatigueGridAdapter mFatigueAdapter;
    /**
     * Count strings for the grid in response order, handed by reference to each new grid adapter.
     */
    private List<String> mFatigueList = new ArrayList<>();
    /**
     * Chart bars with x as the reply's month and y as its count; cleared together with
     * mFatigueList on every successful reply.
     */
    List<BarEntry> barEntries = new ArrayList<>();
    private HttpManager httpManager;

    public static HyFatigueFragment newInstance() {
        HyFatigueFragment fragment = new HyFatigueFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained in onCreate because onCreateView, which sends the first request, always runs
        // after it.
        httpManager = HttpManager.getManager(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_hy_fatigue, container, false);
        mFatigueBarChart = mRootView.findViewById(R.id.fatigueBarChart);
        mFatigueRv = mRootView.findViewById(R.id.fatigueRv);
        // The request is sent before the view is returned; the listener only touches the chart and
        // grid from a posted UI runnable, after both have been looked up above.
        getFatigueData();

        return mRootView;
    }

    private void getFatigueData() {
        RequestParams params = new RequestParams();
        params.put("companyNum", StatisticsServerUrls.deptNum);
        // The type parameter is sent as the string "4"; request code 1 passed to postMetd is the
        // value httpSuccessListener checks.
        params.put("type", String.valueOf(4));
        httpManager.postMetd(getContext(), StatisticsServerUrls.NEW_BASE_URL + "/restful/hyStats/queryOverSpeedFatigue", params, listener, 1, true, getContext().getString(R.string.logining));
    }


    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String response, int type) {
            // Replies tagged with any other request code are ignored.
            if (type == 1) {
                // Both lists are emptied before the emptiness checks, so an empty or "[]" reply
                // leaves them empty while the views are not rebuilt.
                mFatigueList.clear();
                barEntries.clear();
                if (response != null && !response.equals("[]") && !response.equals("")) {
                    JSONArray statsList = JSON.parseArray(response);
                    if (statsList != null && statsList.size() > 0) {
                        for (int i = 0; i < statsList.size(); i++) {
                            JSONObject speedObj = statsList.getJSONObject(i);
                            if (speedObj != null) {
                                // getIntValue yields 0 when a key is absent, so such an entry
                                // still adds a cell and a bar.
                                int month = speedObj.getIntValue("month");
                                int count = speedObj.getIntValue("count");
                                // A grid cell's position comes from list order, while a bar's x
                                // comes from the month field; the two agree only when the reply
                                // lists months in order starting at 1.
                                mFatigueList.add(String.valueOf(count));
                                barEntries.add(new BarEntry(month, count));
                            }
                            // The UI refresh is posted once, on the last element, after every
                            // entry has been added; if the fragment is detached by then, the
                            // method returns and nothing is drawn.
                            if (i == statsList.size() - 1) {
                                FragmentActivity activity = getActivity();
                                if (activity == null) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadFatigueRv();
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


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getFatigueData();
        }
    }

    private void loadFatigueRv() {
        mFatigueAdapter = new FatigueGridAdapter(mFatigueList);
        // Six columns, so twelve months fill two rows.
        mFatigueRv.setLayoutManager(new GridLayoutManager(getContext(), 6, GridLayoutManager.VERTICAL, false));
        mFatigueRv.setAdapter(mFatigueAdapter);
        mFatigueAdapter.setOnFatigueMonthClickListener((index, view) -> {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // The index is zero-based, so tapping the third cell (index 2) opens the team view for
            // month "3".
            HyFatigueTeamFragment fragment = HyFatigueTeamFragment.newInstance(String.valueOf(index + 1));
            // Added rather than replaced, so this fragment stays underneath, and addToBackStack
            // lets a pop remove the team fragment again.
            transaction.add(R.id.fl_content_hy, fragment, "HyFatigueFragment");
            transaction.addToBackStack(null);
            transaction.show(fragment);
            // commitAllowingStateLoss does not throw if the activity has already saved its state,
            // but the transaction may then be lost on restore.
            transaction.commitAllowingStateLoss();
        });
    }

    private void loadBarChartData() {
        Legend legend = mFatigueBarChart.getLegend();
        legend.setEnabled(false);
        Description description = mFatigueBarChart.getDescription();
        description.setEnabled(false);

        XAxis xAxis = mFatigueBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Twelve labels with granularity 1 give one "N月" label per whole month value.
        xAxis.setLabelCount(12);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return (int) value + "月";
            }
        });
        xAxis.setYOffset(5);
        xAxis.setTextSize(12f);
        xAxis.setGranularity(1f);

        YAxis rightAxis = mFatigueBarChart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis leftAxis = mFatigueBarChart.getAxisLeft();
        // Counts start at zero, and labels step by at least 5, each shown as a whole number
        // followed by "次".
        leftAxis.setAxisMinimum(0f);
        leftAxis.setXOffset(9);
        leftAxis.setGranularity(5f);
        leftAxis.setDrawTopYLabelEntry(true);
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return (int) value + "次";
            }
        });
        mFatigueBarChart.setExtraBottomOffset(15);

        BarDataSet barDataSet = new BarDataSet(barEntries, "疲劳统计");
        // Bar values are truncated to whole numbers for their labels, so 7.0 shows as "7".
        barDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int intValue = (int) value;
                return intValue + "";
            }
        });
        barDataSet.setValueTextSize(12f);
        BarData barData = new BarData(barDataSet);
        // Each bar fills 0.7 of its one-unit x slot.
        barData.setBarWidth(0.7f);

        // Zooming is turned off; setData followed by invalidate redraws the chart with the new
        // entries.
        mFatigueBarChart.setScaleEnabled(false);
        mFatigueBarChart.setData(barData);
        mFatigueBarChart.invalidate();
    }
}

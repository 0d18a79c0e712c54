/*
 * Fetches per-month mileage totals for the company number in StatisticsServerUrls.deptNum and
 * shows them both as a bar chart keyed by month and as a three-column grid. onCreateView looks up
 * the views, gets the HTTP manager and sends the query. onHiddenChanged sends it again each time
 * the fragment is shown. The response listener parses the JSON reply into the shared mMileageList
 * field, which both loaders read. The grid's click handler also reads that list to open
 * HyMileageTeamFragment for the tapped month on the back stack.
 */
package com.raldeno.jiutong.hyfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.raldeno.jiutong.bean.MileageSumData;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.SharePreferenceManager;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.cyrevo.framework.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HyMileageFragment extends Fragment {

    private View mRootView;
    private BarChart mMileageBarChart;
    private RecyclerView mMileageRv;
    private MileageGridAdapter mMileageAdapter;
    private HttpManager httpManager = null;
    private SharePreferenceManager mSharePreference = null;
    /**
     * Stays null until the first successful reply and is replaced by each one. The grid click
     * handler indexes it by adapter position, so it must stay in step with the list handed to the
     * adapter.
     */
    private List<MileageSumData> mMileageList; // 各月里程集合数据

    public HyMileageFragment() {
        // Required empty public constructor
    }

    /**
     * No arguments are set, so this is the same as calling the constructor.
     */
    public static HyMileageFragment newInstance() {
        HyMileageFragment fragment = new HyMileageFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_hy_mileage, container, false);
        mMileageBarChart = mRootView.findViewById(R.id.mileageBarChart);
        mMileageRv = mRootView.findViewById(R.id.mileageRv);

        // Obtained here rather than in onCreate, because queryMileageByMonth on the next lines
        // dereferences it.
        httpManager = HttpManager.getManager(getActivity());//获取网络请求管理器
        mSharePreference = new SharePreferenceManager(getActivity());
        queryMileageByMonth();
        return mRootView;
    }

    /**
     * 调用网络接口查询每月里程
     */
    private void queryMileageByMonth() {
        // Read on every call, so a re-query after the fragment is shown again uses whatever
        // company number is current then.
        String userNum = StatisticsServerUrls.deptNum;
        RequestParams params = new RequestParams();
        params.put("companyNum", userNum);
        // The 0 is handed back as the custom argument of httpSuccessListener, where it selects the
        // only handled case.
        httpManager.postMetd(getActivity(), StatisticsServerUrls.NEW_BASE_URL + "/restful/hyStats/queryMileage", params, listener, 0, true, getString(R.string.logining));
    }

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String jsonData, int custom) {
            // Callbacks can arrive after the activity has started finishing. Returning early keeps
            // the parse, chart and toast code from running against a dead screen.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            switch (custom) {
                case 0:
                    // A null or empty body leaves mMileageList and the chart from the previous
                    // reply as they were.
                    if (jsonData != null && !jsonData.equals("")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<MileageSumData>>() {
                        }.getType();
                        // A reply of "[]" yields an empty list, so the size check below skips both
                        // loaders and nothing is redrawn.
                        mMileageList = gson.fromJson(jsonData, type);
                        if (mMileageList != null && mMileageList.size() > 0) {
                            loadBarChartData();
                            loadMileageRv();
                        }
                    }
                    break;
            }
        }

        @Override
        public void httpFalseListener(String s, int i) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            ToastUtil.showShortToast(getActivity(), getString(R.string.error_data));
        }

        @Override
        public void httpNoNetListener(int i) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            ToastUtil.showShortToast(getActivity(), getString(R.string.error_server));
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the transition to visible triggers a reload, so hiding the fragment sends no
        // request.
        if (!hidden) {
            queryMileageByMonth();
        }
    }

    /**
     * 加载柱状图数据
     */
    private void loadBarChartData() {
        // Each record becomes one bar at x = month. For example, month "3" with mileage "125.5"
        // gives BarEntry(3, 125.5f). Null records are skipped, and a non-numeric month or mileage
        // string throws NumberFormatException out of the listener.
        List<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < mMileageList.size(); i++) {
            MileageSumData mileageData = mMileageList.get(i);
            if (mileageData != null) {
                int month = Integer.parseInt(mileageData.getMonth());
                float mileage = Float.parseFloat(mileageData.getMileage());
                entries.add(new BarEntry(month, mileage));
            }
        }
        // 柱状图样式设置
        // 不显示图例说明
        Legend legend = mMileageBarChart.getLegend();
        legend.setEnabled(false);

        // 不显示图表的描述
        Description description = mMileageBarChart.getDescription();
        description.setEnabled(false);

        // X坐标轴设置
        XAxis xAxis = mMileageBarChart.getXAxis();
        //设置显示位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 不显示竖向网格
        xAxis.setDrawGridLines(false);
        // 设置x轴标签的个数
        xAxis.setLabelCount(12);
        // 设置x轴显示的value标识
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The cast truncates, so 3.0f becomes "3月". Granularity 1 keeps labels on whole
                // months.
                return ((int) value) + "月";
            }
        });
        // 设置X轴显示文字与X轴的距离
        xAxis.setYOffset(5f);
        xAxis.setTextSize(12f);
        // 设置x轴间距不能小于1
        xAxis.setGranularity(1f);
        // 设置x轴的最大值
        xAxis.setAxisMaximum(12);

        // Y坐标轴设置，右边的Y轴不显示
        mMileageBarChart.getAxisRight().setEnabled(false);
        YAxis yAxis = mMileageBarChart.getAxisLeft();
        yAxis.setAxisMinimum(0f);
        yAxis.setXOffset(9f);  // 设置label相对于坐标轴的偏移量
        // 显示Y轴顶部的标签
        yAxis.setDrawTopYLabelEntry(true);
        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Float concatenation keeps the decimal point, so a gridline at 200 is labelled
                // "200.0KM".
                return value + "KM";
            }
        });
        mMileageBarChart.setExtraBottomOffset(15f);//设置图表底部的额外偏移

        BarDataSet dataSet = new BarDataSet(entries, "里程统计");
        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Shows the raw float above each bar, for example "125.5".
                return "" + value;
            }
        });
        dataSet.setValueTextSize(12f);
        BarData barData = new BarData(dataSet);
        mMileageBarChart.setScaleEnabled(false);
        mMileageBarChart.setData(barData);
        // Only 6 months fit on screen at once, and scaling is turned off above. The rest are
        // reached by scrolling sideways.
        mMileageBarChart.setVisibleXRangeMaximum(6f);//x轴的可见范围
        // Forces a redraw so the new data and axis settings appear on this pass.
        mMileageBarChart.invalidate();
        mMileageBarChart.refreshDrawableState();
    }

    /**
     * 加载RecyclerView每月里程数据
     */
    private void loadMileageRv() {
        // A new adapter is built on each reply, so repeated queries do not stack data from earlier
        // replies in the grid.
        mMileageAdapter = new MileageGridAdapter(mMileageList, getContext());
        mMileageRv.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        mMileageRv.setAdapter(mMileageAdapter);
        // The position comes from the grid and indexes mMileageList, the same list the adapter was
        // built from.
        mMileageAdapter.setOnMonthClickListener((position, v) -> {
            FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            // The month of the tapped record is passed on, so gaps or a later start month in the
            // list still open the right month.
            HyMileageTeamFragment mHyMileageTeamFragment = HyMileageTeamFragment.newInstance(mMileageList.get(position).getMonth());
            // add keeps this fragment in place under the team view. addToBackStack lets a pop
            // return to it.
            mFragmentTransaction.add(R.id.fl_content_hy, mHyMileageTeamFragment, "HyMileageTeamFragment");
            mFragmentTransaction.addToBackStack(null);
            mFragmentTransaction.show(mHyMileageTeamFragment);
            // commitAllowingStateLoss still commits after the activity has saved its state, though
            // that transaction may be lost if the activity is later restored.
            mFragmentTransaction.commitAllowingStateLoss();
        });
    }

}

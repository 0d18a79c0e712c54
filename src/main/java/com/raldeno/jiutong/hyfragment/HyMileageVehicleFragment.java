/*
 * Shows one team's mileage per vehicle for a given month as a list and a bar chart. newInstance
 * puts the team and month into the arguments, onCreate reads them back, and initViews binds the
 * views and posts the query as task 1. The success callback parses the JSON array into
 * mileageVehicleDataList. It then runs loadRvData and loadBarChartData on the UI thread, and both
 * render from that shared field. A reply of "[]" or "" changes nothing and shows no message, and
 * failures show a toast only while the fragment is attached.
 */
package com.raldeno.jiutong.hyfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.view.HeaderOrFooterRecyclerView;
import com.cyrevo.framework.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HyMileageVehicleFragment extends Fragment {
    /**
     * Obtained in onCreate, which runs before onCreateView, so it is set by the time initViews
     * sends the request.
     */
    private HttpManager httpManager;
    private final static String ARG_MONTH = "month";
    private final static String ARG_TEAM = "team";
    private View mRootView;
    private TextView mileageVehicleTitle, mileageVehicleTableTitle;
    private TextView mileageVehicleReturnTv;
    private BarChart mileageVehicleBarChart;
    private String mCurrentMonth, mCurrentTeam;
    private HeaderOrFooterRecyclerView mileageVehicleRv;
    private MileageVehicleAdapter mileageVehicleAdapter;
    /**
     * Replaced on each successful parse and read by both loaders, so they must run after the
     * callback has assigned it.
     */
    private List<VehicleMileageData> mileageVehicleDataList;

    /**
     * loadBarChartData appends one entry per vehicle to this list before handing it to the data
     * set.
     */
    private List<BarEntry> barEntries = new ArrayList<>();

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String result, int taskId) {
            // Task id 1 is the one getFatigueVehicleData passes to postMetd; replies for any other
            // id are ignored.
            if (taskId == 1) {
                // An empty JSON array or an empty body counts as no data: nothing is redrawn and
                // no message is shown.
                if (result != null && !result.equals("[]") && !result.equals("")) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<VehicleMileageData>>() {
                    }.getType();
                    mileageVehicleDataList = gson.fromJson(result, type);
                    // A list that parses but is empty is treated the same way, leaving the views
                    // as they were.
                    if (mileageVehicleDataList != null && mileageVehicleDataList.size() > 0) {
                        // The response may arrive off the main thread, so view updates are posted
                        // to the UI thread. getActivity() is null once the fragment is detached,
                        // so a late reply is dropped.
                        FragmentActivity activity = getActivity();
                        if (activity == null) return;
                        activity.runOnUiThread(new Runnable() {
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
            // getString needs the fragment to be attached to a context, so the toast is skipped
            // once it has been removed.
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

    public HyMileageVehicleFragment() {
        // Required empty public constructor
    }

    /**
     * The team and month go into the arguments bundle so they are restored if the system recreates
     * the fragment; onCreate reads them back.
     */
    public static HyMileageVehicleFragment newInstance(String mTeam, String mMonth) {
        HyMileageVehicleFragment fragment = new HyMileageVehicleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEAM, mTeam);
        args.putString(ARG_MONTH, mMonth);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpManager = HttpManager.getManager(getContext());
        // Without arguments both fields stay null and are passed on as such to the titles and the
        // query.
        if (getArguments() != null) {
            mCurrentMonth = getArguments().getString(ARG_MONTH);
            mCurrentTeam = getArguments().getString(ARG_TEAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_hy_mileage_vehicle, container, false);
        // initViews looks every view up from mRootView, so the layout must be inflated first.
        initViews();
        return mRootView;
    }

    private void initViews() {
        mileageVehicleReturnTv = mRootView.findViewById(R.id.mileageVehicleReturnTv);
        mileageVehicleReturnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the most recent back-stack entry, removing this screen if it was added with
                // addToBackStack.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        mileageVehicleTitle = mRootView.findViewById(R.id.mileageVehicleTitle);
        // The month fills the placeholder in both the chart title and the table title format
        // strings.
        mileageVehicleTitle.setText(getString(R.string.mileageVehicle, mCurrentMonth));
        mileageVehicleTableTitle = mRootView.findViewById(R.id.mileageVehicleTableTitle);
        mileageVehicleTableTitle.setText(getString(R.string.mileageVehicleTable, mCurrentMonth));
        mileageVehicleBarChart = mRootView.findViewById(R.id.mileageVehicleBarChart);
        mileageVehicleRv = mRootView.findViewById(R.id.mileageVehicleRv);
        // The request is sent only after the chart and list are looked up, so the callback's
        // loaders find them non-null.
        getFatigueVehicleData();
    }
    private void getFatigueVehicleData() {
        RequestParams queryParams = new RequestParams();
        queryParams.put("teamNum", mCurrentTeam);
        queryParams.put("month", mCurrentMonth);
        // Sends teamNum and month as POST parameters; getContext() is non-null here because this
        // runs from onCreateView.
        httpManager.postMetd(getContext(), StatisticsServerUrls.NEW_BASE_URL + "/restful/hyStats/queryOneTeamMileage", queryParams, listener, 1, true, getContext().getString(R.string.logining));
    }
    private void loadRvData() {
        // A fresh adapter is built over the current list on every successful reply.
        mileageVehicleAdapter = new MileageVehicleAdapter(mileageVehicleDataList);
        mileageVehicleRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mileageVehicleRv.setAdapter(mileageVehicleAdapter);
        // The header is inflated against the list so it gets matching layout params, but it is not
        // attached here; addHeaderView takes it from there.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_speed_team_header, mileageVehicleRv, false);
        ((TextView)headerView.findViewById(R.id.nameSpeed)).setText("车牌号");
        ((TextView)headerView.findViewById(R.id.nameCount)).setText("里程数");
        mileageVehicleRv.addHeaderView(headerView);
    }
    private void loadBarChartData() {
        // The vehicle count. Bars sit at x = 1 through this value, so it also serves as the x-axis
        // maximum and label count.
        int maximumX = mileageVehicleDataList.size();
        mileageVehicleBarChart.getLegend().setEnabled(false);
        mileageVehicleBarChart.getDescription().setEnabled(false);
        XAxis xAxis = mileageVehicleBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(maximumX);
        xAxis.setYOffset(5f);
        xAxis.setTextSize(12f);
        xAxis.setGranularity(1f);
        xAxis.setAxisMaximum(maximumX);
        // Disabling the x-axis hides its line and labels, so the settings above take effect only
        // if it is re-enabled.
        xAxis.setEnabled(false);

        mileageVehicleBarChart.getAxisRight().setEnabled(false);
        YAxis yAxis = mileageVehicleBarChart.getAxisLeft();
        yAxis.setAxisMinimum(0);
        yAxis.setXOffset(9);
        yAxis.setDrawTopYLabelEntry(true);
        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Labels print the float as Java renders it followed by KM, e.g. 120.0 becomes
                // "120.0KM".
                return value + "KM";
            }
        });
        mileageVehicleBarChart.setExtraBottomOffset(15);
        for (int i = 0; i < mileageVehicleDataList.size(); i++) {
            // x starts at 1, not 0: with three vehicles the entries land at x = 1, 2 and 3, and
            // each height is days_count passed through Utility.getDistanceDecimal.
            barEntries.add(new BarEntry(i + 1, Utility.getDistanceDecimal(mileageVehicleDataList.get(i).getDays_count().floatValue())));
        }
        BarDataSet barDataSet = new BarDataSet(barEntries, "车辆里程统计");
        barDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Bar values print as plain float text, e.g. 12.5 becomes "12.5".
                return value+"";
            }
        });
        barDataSet.setValueTextSize(12f);
        BarData barData = new BarData(barDataSet);
        // With four or fewer vehicles the bars are narrowed to a quarter of an x unit; larger
        // lists keep the library's default width.
        if (mileageVehicleDataList.size() <= 4) barData.setBarWidth(0.25f);
        // Zoom is disabled, so the visible range set below is the only way the bar window is
        // sized.
        mileageVehicleBarChart.setScaleEnabled(false);
        mileageVehicleBarChart.setData(barData);
        // At most six bars are shown at once and the rest are reached by scrolling. With 3
        // vehicles the window is at most 4 units wide, enough to show all bars.
        if (maximumX > 6) {
            mileageVehicleBarChart.setVisibleXRangeMaximum(6);
        } else {
            mileageVehicleBarChart.setVisibleXRangeMaximum(maximumX+1);
        }
        // Forces a redraw so the new data and viewport settings appear.
        mileageVehicleBarChart.invalidate();
    }

}

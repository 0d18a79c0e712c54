/*
 * Lists alarm history for a time window, fetched from the statistics server and shown in a
 * recycler view inside a pull-to-refresh layout. The window starts at Utility.getCurTimeZero with
 * 00:00:00 appended and ends at Utility.getCurTime. Either end can be changed through a wheel date
 * dialog that reports back through myHandler. Search, pull-down refresh, load-more and resuming
 * the screen all post getRealTimeAlarmData with the current row count, and one listener turns the
 * JSON reply into alarm rows for the adapter.
 */
package com.raldeno.jiutong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.RealTimeAlarmBean;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.utils.RealTimeAlarmAdapter;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.view.HeaderOrFooterRecyclerView;
import com.raldeno.jiutong.view.WheelViewDialog;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.cyrevo.framework.util.ToastUtil;

import java.util.List;

/**
 * 实时报警
 */
public class RealTimeAlarmActivity extends BaseActivity implements View.OnClickListener{
    //日期选择对话框回传的消息类型
    private static final int CHOOSE_DATE_START = 258;
    private static final int CHOOSE_DATE_END = 259;

    private TextView tvTitle;  //标题
    private TextView mStartTime, mEndTime;
    /**
     * Placeholder window; findView replaces both values with the computed start and the current
     * time.
     */
    private String startTime = "2023-07-31 00:00:00";
    private String endTime = "2023-07-31 23:59:59";
    private HeaderOrFooterRecyclerView realTimeAlarmRv;
    private String ticket = "";
    private String vehicleName = "";
    private SmartRefreshLayout realTimeAlarmSr;
    private RealTimeAlarmAdapter realTimeAlarmAdapter;
    private List<RealTimeAlarmBean.AlarmBean> alarmBeanList;
    /**
     * Page stays 1 on every path shown; only rows changes, growing by 10 per load-more and reset
     * to 10 by refresh and search.
     */
    private int page = 1;
    private int rows = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_real_time_alarm);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView() {

        tvTitle = findViewById(R.id.vTitle);
        tvTitle.setText(mContext.getResources().getString(R.string.real_alarm));
        tvTitle.setVisibility(View.VISIBLE);

        mStartTime = findViewById(R.id.tv_start_time);
        mEndTime = findViewById(R.id.tv_end_time);
        // Start is the getCurTimeZero date with midnight appended, and end is the current time, so
        // the first query runs from that midnight until now.
        startTime = Utility.getCurTimeZero() + " 00:00:00";
        mStartTime.setText(startTime);
        endTime = Utility.getCurTime();
        mEndTime.setText(endTime);
        realTimeAlarmSr = findViewById(R.id.realTimeAlarmSr);
        realTimeAlarmSr.setRefreshHeader(new ClassicsHeader(this));  //下拉时有个箭头的样式
        realTimeAlarmSr.setRefreshFooter(new ClassicsFooter(this));  //上拉时有个箭头的样式
        realTimeAlarmRv = findViewById(R.id.realTimeAlarmRv);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        realTimeAlarmRv.setLayoutManager(mLinearLayoutManager);

    }

    @Override
    protected void setListener() {
        findViewById(R.id.ly_start_time).setOnClickListener(this);
        findViewById(R.id.ly_end_time).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        //设置下拉刷新的监听
        realTimeAlarmSr.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh goes back to the first 10 rows before refetching.
                page = 1;
                rows = 10 ;
                getRealTimeAlarmData(page,rows, vehicleName, ticket);
                // The refresh indicator closes after 2000 ms, whenever the reply arrives.
                realTimeAlarmSr.finishRefresh(2000);
            }
        });
        //设置上拉加载的监听
        realTimeAlarmSr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Each load asks again from page 1 with 10 more rows: the second load asks for
                // 20 rows, the third for 30, so each reply holds every row shown so far.
                page = 1;
                rows = rows + 10;
                getRealTimeAlarmData(page, rows, vehicleName, ticket);
                realTimeAlarmSr.finishLoadMore(2000);
            }
        });
    }

    @Override
    protected void getExtras() {

    }

    @Override
    protected void onResume(){
        super.onResume();
        // Runs on every resume with the current rows, so a list grown by load-more is fetched
        // again at that size.
        getRealTimeAlarmData(page, rows, vehicleName, ticket);
    }

    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            final Bundle bundle = msg.getData();
            switch (msg.what) {
                case CHOOSE_DATE_START:
                    // A chosen time only updates the field and its label; no request is sent until
                    // search, refresh, load-more or resume.
                    startTime = bundle.getString("time");
                    mStartTime.setText(startTime);
                    break;
                case CHOOSE_DATE_END:
                    endTime = bundle.getString("time");
                    mEndTime.setText(endTime);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The page and rows parameters shadow the fields, while the date range is read from the
     * startTime and endTime fields.
     */
    private void getRealTimeAlarmData(int page, int rows, String vehicleName, String ticket){
        RequestParams requestParams = new RequestParams();
        requestParams.put("beginDate", startTime);
        requestParams.put("endDate", endTime);
        requestParams.put("ticket", ticket);
        requestParams.put("vehicleName", vehicleName);
        requestParams.put("page", page);
        requestParams.put("rows", rows);
        // companyNum is taken from StatisticsServerUrls.deptNum as it stands when the request is
        // built.
        requestParams.put("companyNum", StatisticsServerUrls.deptNum);
        // Tag 1 is the only tag the listener acts on.
        httpMager.postMetd(mContext, StatisticsServerUrls.NEW_BASE_URL + "/restful/hyStats/getAlarmHistory", requestParams,
                listener, 1, true ,mContext.getString(R.string.logining));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_start_time:
                String startTimeStr = mStartTime.getText().toString();
                // An empty label falls back to the computed midnight start so the dialog has a
                // value to begin from.
                if (startTimeStr == null || startTimeStr.isEmpty()) {
                    startTimeStr = Utility.getCurTimeZero() + " 00:00:00";
                }
                // myHandler reads the chosen value from bundle key time under this message code.
                WheelViewDialog.dataDialog(this, myHandler,
                        CHOOSE_DATE_START, 6, startTimeStr);
                break;
            case R.id.ly_end_time:

                String endTimeStr = mEndTime.getText().toString();
                if (endTimeStr == null || endTimeStr.isEmpty()) {
                    endTimeStr = Utility.getCurTime();
                }
                WheelViewDialog.dataDialog(this, myHandler,
                        CHOOSE_DATE_END, 6, endTimeStr);
                break;
            case R.id.btn_search:
                page = 1;
                rows = 10 ;
                // Search always asks for the first 10 rows, matching the reset fields.
                getRealTimeAlarmData(1, 10, vehicleName, ticket);
                break;
            default:
                break;
        }
    }

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

        @Override
        public void httpNoNetListener(int arg0) {
            // No network shows the server-error string, while a failed request shows the
            // data-error string.
            ToastUtil.showShortToast(mContext,getString(R.string.error_server));
        }

        @Override
        public void httpFalseListener(String arg0, int arg1) {
            ToastUtil.showShortToast(mContext,getString(R.string.error_data));
        }

        @Override
        public void httpSuccessListener(String responseString, int requestTag) {

            if (requestTag == 1) {

                // Null, empty or [] bodies are ignored without a toast, leaving the current list
                // on screen.
                if(responseString!=null&&!responseString.equals("[]")&&!responseString.equals("")){

                    // Gson maps the body into RealTimeAlarmBean, and getRows yields the alarm
                    // list.
                    RealTimeAlarmBean realTimeAlarmBean = new Gson().fromJson(responseString, RealTimeAlarmBean.class);
                    if (realTimeAlarmBean != null) {
                        alarmBeanList = realTimeAlarmBean.getRows();
                        if (alarmBeanList != null && alarmBeanList.size() > 0) {
                            // Adapter work runs on the UI thread. The first non-empty reply
                            // creates the adapter, and later ones swap its list and notify. Each
                            // reply therefore replaces the rows rather than appending to them.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if(realTimeAlarmAdapter == null){
                                        realTimeAlarmAdapter = new RealTimeAlarmAdapter(alarmBeanList);
                                        realTimeAlarmRv.setAdapter(realTimeAlarmAdapter);
                                    }else{
                                        realTimeAlarmAdapter.setSecurityDetailBeanList(alarmBeanList);
                                        realTimeAlarmAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        } else {
                            // A reply without rows only shows a toast; the previously shown list
                            // stays.
                            ToastUtil.showShortToast(mContext,"暂无报警数据!");
                        }
                    }else {
                        ToastUtil.showShortToast(mContext,"暂无报警数据!");
                    }
                }

            }
        }
    };
}

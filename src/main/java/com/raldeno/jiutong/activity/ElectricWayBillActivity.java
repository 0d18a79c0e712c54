/*
 * Lists a company's waybills within a time range and opens one for detail. findView sets the range
 * from today at 00:00:00 to now, reads "companyNum" from the intent and fetches at once. Tapping
 * either time row opens a wheel dialog that posts the chosen time back through mHandler, and the
 * search button fetches again with the current range. The listener parses the reply with Gson into
 * the shared billItemBeanList, builds the adapter on first use and then only swaps its data. A row
 * tap opens ElectricWayBillDetailActivity for a result; RESULT_OK from it triggers a fresh fetch.
 */
package com.raldeno.jiutong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.BillUploadBean;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.utils.ElectricWayBillAdapter;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.view.HeaderOrFooterRecyclerView;
import com.raldeno.jiutong.view.WheelViewDialog;
import com.cyrevo.framework.util.ToastUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ElectricWayBillActivity extends BaseActivity implements View.OnClickListener {

    private TextView mStartTime;
    private TextView mEndTime;
    private LinearLayout ly_start_time;
    private LinearLayout ly_end_time;
    private Button mSearchBtn;
    private List<BillUploadBean.BillItemBean> billItemBeanList;
    private HeaderOrFooterRecyclerView billRecyclerView;

    /**
     * Ties the detail screen launched from a row tap to the refetch in onActivityResult.
     */
    private static final int REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_electric_way_bill);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            getBillList();
        }
    }

    @Override
    protected void findView() {
        mStartTime = findViewById(R.id.tv_start_time);
        mEndTime   = findViewById(R.id.tv_end_time);
        mStartTime.setText(Utility.getCurTimeZero() + " 00:00:00");
        mEndTime.setText(Utility.getCurTime());

        ly_start_time = findViewById(R.id.ly_start_time);
        ly_end_time   = findViewById(R.id.ly_end_time);

        mSearchBtn  = findViewById(R.id.btn_search);

        billRecyclerView = findViewById(R.id.bill_rv);
        billRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));


        // With no intent the first fetch is skipped. A missing "companyNum" extra leaves
        // companyNum null, and string concatenation then puts the text "null" into the query.
        try{
            billIntent = getIntent();
        if(billIntent != null) {
            companyNum = billIntent.getStringExtra("companyNum");
            getBillList();
        }
        } catch(Exception e) {
            e.printStackTrace();
        }

    }



    @Override
    protected void getExtras() {
        setTitleText(mContext.getString(R.string.way_bill));
    }

    @Override
    protected void setListener() {
        ly_start_time.setOnClickListener(this);
        ly_end_time.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
    }

    // Receives the time picked in the wheel dialog: 258 = start time, 259 = end time
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bu = msg.getData();
            switch (msg.what) {
                case 258:
                    mStartTime.setText(bu.getString("time"));
                    break;
                case 259:
                    mEndTime.setText(bu.getString("time"));
                    break;
                default:
                    break;
            }
        }
    };

    private ElectricWayBillAdapter electricWayBillAdapter;

    /**
     * Handles replies from getBillList, tagged 1. Each failure branch shows its own toast, so the
     * number of exclamation marks shows which check failed.
     */
    private HttpManager.HttpResponseListener listener=new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String result, int type) {
            try {
                if (type == 1) {
                    if (result != null && !result.equals("")) {
                        Gson gson = new Gson();
                        BillUploadBean result1 = gson.fromJson(result, BillUploadBean.class);
                        if(result1 != null) {
                            if (result1.isSuccess()) {
                                // The previous list object is emptied before the field is pointed
                                // at the newly parsed list.
                                if (billItemBeanList != null) {
                                    billItemBeanList.clear();
                                }
                                billItemBeanList = result1.getData();
                                if (billItemBeanList != null && billItemBeanList.size() > 0) {
                                    // The footer is added only when the adapter is first created,
                                    // so repeated searches never stack extra footers.
                                    if (electricWayBillAdapter == null) {
                                        electricWayBillAdapter = new ElectricWayBillAdapter(billItemBeanList, ElectricWayBillActivity.this);
                                        billRecyclerView.setAdapter(electricWayBillAdapter);
                                        View footView = (View) LayoutInflater.from(ElectricWayBillActivity.this).inflate(R.layout.footer_layout, billRecyclerView, false);
                                        billRecyclerView.addFooterView(footView);
                                    } else {
                                        electricWayBillAdapter.setData(billItemBeanList);
                                    }

                                    // The click handler reads billItemBeanList when the tap
                                    // happens, so it always indexes the latest list. The cast
                                    // requires BillItemBean to be Parcelable, or the tap throws
                                    // ClassCastException.
                                    electricWayBillAdapter.setOnBillClick(new ElectricWayBillAdapter.OnBillClick() {
                                        @Override
                                        public void onBillClick(int position) {
                                            Intent intent = new Intent(ElectricWayBillActivity.this, ElectricWayBillDetailActivity.class);
                                            intent.putExtra("bill", (Parcelable) billItemBeanList.get(position));
                                            startActivityForResult(intent, REQUEST_CODE);
                                        }
                                    });

                                } else {
                                    // An empty result replaces the adapter's data with an empty
                                    // list, clearing rows from an earlier search rather than
                                    // leaving them on screen.
                                    if (electricWayBillAdapter != null) {
                                        electricWayBillAdapter.setData(new ArrayList<BillUploadBean.BillItemBean>());
                                    }
                                    ToastUtil.showShortToast(mContext, "暂无数据！");
                                }
                            } else {
                                ToastUtil.showShortToast(mContext, "暂无数据！！");
                            }
                        } else {
                            ToastUtil.showShortToast(mContext, "暂无数据！！！");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void httpFalseListener(String result, int type) {
            ToastUtil.showShortToast(mContext, "数据接口异常！");
        }

        @Override
        public void httpNoNetListener(int type) {
            ToastUtil.showShortToast(mContext, "网络异常！");
        }
    };

    private Intent billIntent;
    private String companyNum;

    /**
     * Builds the whole request into the URL query and posts it with null params, tagged 1 for the
     * listener. The range is taken from the labels, not from separate fields.
     */
    private void getBillList() { // 数据接口
        String startTime = mStartTime.getText().toString();
        String endTime = mEndTime.getText().toString();
        // Encoding is needed because the times contain spaces and colons; for example, " 00:00:00"
        // becomes "+00%3A00%3A00". The one-argument encode uses the platform default charset.
        startTime = URLEncoder.encode(startTime);
        endTime = URLEncoder.encode(endTime);
        Log.e("TAG", "getBillList: " + StatisticsServerUrls.BILL_LIST + "?company_num=" + companyNum + "&startTime=" + startTime + "&endTime=" + endTime);
        httpMager.postMetd(mContext, StatisticsServerUrls.BILL_LIST + "?company_num=" + companyNum + "&startTime=" + startTime + "&endTime=" + endTime, null, listener, 1, true, mContext.getString(R.string.logining));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_start_time:
                String sTime = mStartTime.getText().toString();
                if (sTime == null || sTime.isEmpty()) {
                    sTime = Utility.getCurTimeZero() + " 00:00:00";
                }
                // 258 and 259 must match the cases in mHandler, which decide which label receives
                // the picked time.
                WheelViewDialog.dataDialog(this, mHandler, 258, 6, sTime);
                break;
            case R.id.ly_end_time:
                String eTime = mEndTime.getText().toString();
                if (eTime == null || eTime.isEmpty()) {
                    eTime = Utility.getCurTime();
                }
                WheelViewDialog.dataDialog(this, mHandler, 259, 6, eTime);
                break;
            case R.id.btn_search:
               // Searching re-reads both labels, so it reflects any time picked since the last
               // fetch.
               getBillList();
                break;
            default:
                break;
        }
    }
}

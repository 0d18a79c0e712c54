/*
 * Shows the log entries of one bill. It reads a bill number from the launching intent, posts it to
 * the server, parses the JSON reply with Gson into a BillLogBean and hands the entries to
 * BillLogAdapter on a RecyclerView. The request is started from getExtras, so it runs only when
 * the intent carries a non-empty number. Replies come back through one listener, which tells
 * requests apart by the integer tag given to postMetd3.
 */
package com.raldeno.jiutong.bill;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.manager.HttpManager;

import java.util.HashMap;
import java.util.List;

public class BillLogActivity extends BaseActivity {
    private RecyclerView mBillLogRv;
    /**
     * Replaced by getStringExtra in getExtras, which can leave it null.
     */
    private String billNo = "";
    private BillLogAdapter billLogAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so its views already exist while the superclass
        // code runs.
        setContentView(R.layout.activity_bill_log);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView() {
        setTitleText(mContext.getString(R.string.bill_log));
        mBillLogRv = findViewById(R.id.bill_log_rv);
    }

    @Override
    protected void getExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null when the extra is absent. A null or empty value skips
            // the request.
            billNo = intent.getStringExtra("billNo");
            if (billNo != null && !billNo.equals("")) {
                getBillLog();
            }
        }
    }

    @Override
    protected void setListener() {

    }

    private void getBillLog() {
        HashMap<String, String> map = new HashMap<>();
        map.put("bill_no", billNo);
        RequestParams param = new RequestParams(map);
        // The 0 passed here comes back as method in httpSuccessListener, which handles tag 0 only.
        httpMager.postMetd3(mContext, "https://www.fleet-service.example/driverAccess/billOperation/getBillUploadProvinceLog", param,
                listener, 0, true, mContext.getString(R.string.logining));
    }

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String result, int method) {
            Log.e("TAG", "httpSuccessListener: " + result);
            if (method == 0) {
                Gson gson = new Gson();
                BillLogBean billLogBean = gson.fromJson(result, BillLogBean.class);
                if (billLogBean != null) {
                    List<BillLogBean.LogDTO> list = billLogBean.getData();
                    // A null bean or an empty list leaves the RecyclerView without an adapter;
                    // failure and no-network replies are ignored.
                    if (list != null && list.size() > 0) {
                        billLogAdapter = new BillLogAdapter(list, BillLogActivity.this);
                        mBillLogRv.setAdapter(billLogAdapter);
                    }
                }
            }
        }

        @Override
        public void httpFalseListener(String result, int method) {

        }

        @Override
        public void httpNoNetListener(int method) {

        }
    };
}

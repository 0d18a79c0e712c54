/*
 * Searches bills by certificate number and month. Tapping the time field opens a wheel dialog
 * whose choice comes back through mHandler, and the search button posts both values to the server.
 * The reply is parsed with Gson into BillQueryBean and listed in a vertical RecyclerView through
 * BillQueryAdapter. Tapping a row opens BillLogActivity with that row's bill number as the billNo
 * extra, which that screen needs before it sends its own request.
 */
package com.raldeno.jiutong.bill;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.view.WheelViewDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BillQueryActivity extends BaseActivity implements View.OnClickListener {
    private EditText certificateNoEt;
    private TextView timeTv;

    private Button searchBtn;
    private RecyclerView billQueryRecyclerView;
    /**
     * Copy of the time field's text, taken when search is tapped; getDriverBill sends this copy.
     */
    private String timeString = "";
    private BillQueryAdapter billQueryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_bill_query);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void getExtras() {

    }

    @Override
    protected void findView() {
        setTitleText(mContext.getString(R.string.bill_query));
        certificateNoEt = findViewById(R.id.certificate_no_et);
        timeTv = findViewById(R.id.time_tv);
        searchBtn = findViewById(R.id.btn_search);

        billQueryRecyclerView = findViewById(R.id.bill_query_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Without a layout manager the RecyclerView lays out no rows, so this must be set before
        // results arrive.
        billQueryRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void setListener() {
        timeTv.setOnClickListener(this::onClick);
        searchBtn.setOnClickListener(this::onClick);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.time_tv:
                // Builds the dialog's start value: the current month in the device's default time
                // zone as yyyy-MM, then '-01 00:00:00' is appended to point it at midnight on the
                // first day.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
                Date curDate = new Date(System.currentTimeMillis());
                String strDate = formatter.format(curDate);
                strDate = strDate + "-01 00:00:00";
                // The 258 here is the same code mHandler switches on, so the two must stay equal
                // for the chosen time to reach timeTv.
                WheelViewDialog.dataDialog(this, mHandler, 258, 6, strDate);
                break;
            case R.id.btn_search:
                timeString = timeTv.getText().toString();
                // Search is skipped while no time is chosen; the certificate number is not checked
                // and may be sent empty.
                if (!timeString.equals("")) {
                    getDriverBill();
                }
                break;
        }
    }

    /**
     * Built during activity construction on the main thread and bound to its looper, so
     * handleMessage can update timeTv directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Bundle data = message.getData();
            switch (message.what) {
                case 258:
                    String time = data.getString("time");
                    timeTv.setText(time);
                    break;
            }
        }
    };

    private void getDriverBill() {
        Log.e("TAG", "getDriverBill: " + timeString);
        HashMap<String, String> map = new HashMap<>();
        // The time is sent as createTime exactly as displayed, with no reformatting.
        map.put("createTime", timeString);
        map.put("certificateNo", certificateNoEt.getText().toString());
        RequestParams param = new RequestParams(map);
        httpMager.postMetd3(mContext, "https://www.fleet-service.example/driverAccess/billOperation/getBillByCertificate", param,
                listener, 0, true, mContext.getString(R.string.logining));
    }

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String result, int method) {
            Log.e("TAG", "httpSuccessListener: " + result);
            // Only tag 0, the value passed in getDriverBill, is handled.
            if (method == 0) {
                Gson gson = new Gson();
                BillQueryBean queryBean = gson.fromJson(result, BillQueryBean.class);
                if (queryBean != null) {
                    List<BillQueryBean.DataDTO> list = queryBean.getData();
                    // With no rows, any adapter from an earlier search stays attached, so its
                    // results remain on screen.
                    if (list != null && list.size() > 0) {
                        billQueryAdapter = new BillQueryAdapter(list, BillQueryActivity.this);
                        billQueryRecyclerView.setAdapter(billQueryAdapter);
                        billQueryAdapter.setClickListener(new BillQueryAdapter.BillClickListener() {
                            @Override
                            public void billClick(int position) {
                                Intent intent = new Intent(BillQueryActivity.this, BillLogActivity.class);
                                // Reads from the list captured from this reply, so the position
                                // indexes the same rows the adapter shows.
                                intent.putExtra("billNo", list.get(position).getBill_no());
                                startActivity(intent);
                            }
                        });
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

/*
 * Fetches the bill history of one vehicle, whose number comes in the "carNum" intent extra, and
 * shows it as a clickable list. getExtras stores that number in myTitle, and findView sets up the
 * RecyclerView and sends a GET request tagged BILL_HISTORY_TYPE. The listener built in the
 * constructor passes a successful response to parseHistoryBill. That method turns the JSON array
 * into BillBean objects in list, attaches the adapter, divider, header and footer, and makes a tap
 * open EawbActivity with the chosen bill. A failed request or no network only shows an error
 * toast.
 */
package com.raldeno.jiutong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.BillBean;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.utils.BillHistoryAdapter;
import com.raldeno.jiutong.utils.LinearLayoutItemDecoration;
import com.raldeno.jiutong.view.HeaderOrFooterRecyclerView;
import com.cyrevo.framework.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillHistoryActivity extends BaseActivity {
    /**
     * This tag goes to getMetd and is checked in httpSuccessListener, which compares against the
     * literal 1, so changing only this value would make every success be ignored.
     */
    public final static int BILL_HISTORY_TYPE = 1;
    private static final String TAG = "BillHistoryActivity";
    /**
     * Filled only by parseHistoryBill and shared by the adapter and the click handler, which index
     * it by position.
     */
    private List<BillBean> list;
    private HeaderOrFooterRecyclerView bill_history_rv;
    private BillHistoryAdapter billHistoryAdapter;
    private String myTitle;
    private HttpManager.HttpResponseListener listener;

    public BillHistoryActivity() {
        list = new ArrayList<>();
        this.myTitle = "";
        // Built in the constructor so it exists before findView sends the request; its calls to
        // mContext and getString run only later, when a response arrives.
        listener = new HttpManager.HttpResponseListener() {
            @Override
            public void httpSuccessListener(String str, int method) {
                // A success carrying any other tag is dropped without any message.
                if (1 == method) {
                    Log.d(TAG, "httpSuccessListener: " + str);
                    parseHistoryBill(str);
                }
            }

            @Override
            public void httpFalseListener(String str, int method) {
                ToastUtil.showShortToast(mContext, getString(R.string.error_data));
            }

            @Override
            public void httpNoNetListener(int method) {
                ToastUtil.showShortToast(mContext, getString(R.string.error_data));
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bill_history);
        // The layout is set before BaseActivity.onCreate runs, so any view lookup that call
        // triggers finds the views.
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void findView() {
        bill_history_rv = findViewById(R.id.bill_history_rv);
        //设置recycletview的 布局方式和添加的方式 以及方向
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        bill_history_rv.setLayoutManager(linearlayoutmanager);

        Log.d(TAG, "findView: " + myTitle);
        // myTitle must already have been set by getExtras; otherwise the empty string from the
        // constructor goes out as vehicle_name.
        getAllBill(myTitle);

    }


    @Override
    protected void setListener() {

    }

    @Override
    protected void getExtras() {
        // If the intent has no carNum extra this is null, and the string concatenation in
        // getAllBill then sends the text null.
        myTitle = mContext.getIntent().getStringExtra("carNum");

        setTitleText("历史运单");
    }

    public void getAllBill(String car) {
        RequestParams params = new RequestParams();
        // The vehicle number is appended as is and params stays empty, so all query data travels
        // in the URL itself.
        String url_test = "http://203.0.113.10:8589/web.mnt/rest/openful/app/getBillByVehicle?vehicle_name=" + car;
        // The answer comes back through listener, tagged with BILL_HISTORY_TYPE.
        httpMager.getMetd(mContext, url_test, params, listener, BILL_HISTORY_TYPE, true, mContext.getString(R.string.logining), false);
    }

    private void parseHistoryBill(String json) {
        try {
            // Expects a top-level JSON array whose elements each carry all eighteen keys below;
            // getString throws JSONException for any missing key.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                BillBean billBean = new BillBean();
                billBean.setCreate_time(jsonObject.getString("create_time"));
                billBean.setStart_point(jsonObject.getString("start_point"));
                billBean.setEnd_point(jsonObject.getString("end_point"));
                billBean.setCy_dw_name(jsonObject.getString("cy_dw_name"));
                billBean.setVehicle_name(jsonObject.getString("vehicle_name"));
                billBean.setCy_telephone(jsonObject.getString("cy_telephone"));
                billBean.setTyf_dw_name(jsonObject.getString("tyf_dw_name"));
                billBean.setTyf_linkman(jsonObject.getString("tyf_linkman"));
                billBean.setTyf_telephone(jsonObject.getString("tyf_telephone"));
                billBean.setShf_dw_name(jsonObject.getString("shf_dw_name"));
                billBean.setShf_linkman(jsonObject.getString("shf_linkman"));
                billBean.setShf_telephone(jsonObject.getString("shf_telephone"));
                billBean.setZh_detail(jsonObject.getString("zh_detail"));
                billBean.setZh_date(jsonObject.getString("zh_date"));
                billBean.setXh_detail(jsonObject.getString("xh_detail"));
                billBean.setYj_date(jsonObject.getString("yj_date"));
                billBean.setGood_name(jsonObject.getString("good_name"));
                billBean.setGood_no(jsonObject.getString("good_no"));
                list.add(billBean);
            }
        } catch (Exception e) {
            // An exception ends the loop but keeps the bills already added: if the third element
            // lacks good_no, the first two are still shown. A response that isn't an array leaves
            // list empty.
            e.printStackTrace();
        }
        // These steps run whether or not parsing succeeded, so an empty list still gets its
        // adapter, header and footer.
        billHistoryAdapter = new BillHistoryAdapter(this, list);
        bill_history_rv.setAdapter(billHistoryAdapter);
        bill_history_rv.addItemDecoration(new LinearLayoutItemDecoration(this, R.drawable.item_decoration));

        //添加HeaderView  FooterView
        View header = LayoutInflater.from(this).inflate(R.layout.header_layout, bill_history_rv, false);
        bill_history_rv.addHeaderView(header);

        View footerview = LayoutInflater.from(this).inflate(R.layout.footer_layout, bill_history_rv, false);
        bill_history_rv.addFooterView(footerview);

        billHistoryAdapter.setOnItemClickLister(new BillHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position is used directly as an index into list, so it must count bills only and
                // not the header.
                Intent intent = new Intent(BillHistoryActivity.this, EawbActivity.class);

                Bundle bundle = new Bundle();
                // The cast requires BillBean to be Serializable; the bill travels under the key
                // "history".
                bundle.putSerializable("history", (Serializable) list.get(position));
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
    }

}

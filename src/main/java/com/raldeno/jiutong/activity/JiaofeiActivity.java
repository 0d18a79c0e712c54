/*
 * Payment screen that lists amounts due and lets the user tick entries to pay together. On each
 * resume the list is cleared and reloaded. When Utility.getUserStatus is true, the list gets one
 * entry for the current vehicle; otherwise it gets a list for the company number, taken from a
 * cached department tree or fetched first. All requests share one listener that dispatches on
 * request code. Ticking rows updates the running total, and the pay button hands the ticked
 * entries and the total to WXPayEntryActivity.
 */
package com.raldeno.jiutong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.JiaofeiData;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.ServerUrlConstant;
import com.raldeno.jiutong.manager.ServerUrls;
import com.raldeno.jiutong.manager.SharePreferenceManager;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.utils.CommonAdapter;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.utils.ViewHolder;
import com.raldeno.jiutong.wxapi.WXPayEntryActivity;
import com.cyrevo.framework.util.ToastUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JiaofeiActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "JiaofeiActivity";
    private TextView mTotalPriceTv;
    private RelativeLayout mLyBottom;
    private ListView mListView;
    private MyAdapter adapter;
    private TextView mEmptyTv;
    private String userName;
    private JiaofeiData mJiaofeiData;
    /**
     * This list is shared with MyAdapter, so every change to it needs notifyDataSetChanged before
     * it shows on screen.
     */
    private List<JiaofeiData> mListData = new ArrayList<>();
    /**
     * Updated only inside getTotalCost. onClick reads it to refuse payment when nothing is ticked.
     */
    private BigDecimal totalPrice = new BigDecimal("0.00");
    private SharePreferenceManager spManger;
    private HttpManager httpManager;
    /**
     * Filled by parseJsonResult from the department tree and used as a path segment in the
     * company-level URL.
     */
    private String companyNum;
    /**
     * Rebuilt from the ticked rows on each press of the pay button.
     */
    private List<JiaofeiData> selData = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_jiaofei_service);
        spManger = new SharePreferenceManager(this);
        httpManager = HttpManager.getManager(mContext);
        super.onCreate(savedInstanceState);
        // Read after super.onCreate and used as the first path segment of the single-vehicle URL.
        userName = spManger.getString("cur_name", "");


    }

    @Override
    protected void findView() {
        setTitleText(mContext.getString(R.string.jiaofei));
        mTotalPriceTv = findViewById(R.id.tv_total);
        mLyBottom = findViewById(R.id.ly_bottom);
        mListView = findViewById(R.id.listview);
        adapter = new MyAdapter(mContext, mListData, R.layout.activity_pay_item);
        mListView.setAdapter(adapter);
        LinearLayout emptyView = findViewById(R.id.ly_empty);
        mEmptyTv = findViewById(R.id.tv_empty);
        mListView.setEmptyView(emptyView);
        mTotalPriceTv.setText(mContext.getString(R.string.totalPrice, "0.00"));
    }

    @Override
    protected void setListener() {
        ((Button) findViewById(R.id.btn_pay)).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // The list is emptied before every reload. The adapter only sees the change at the next
        // notifyDataSetChanged.
        mListData.clear();
        if (Utility.getUserStatus(mSharePreference)) {//单车套餐
            getDancheJiaofeiData();
        } else {//非单车套餐
            String deptVnames = spManger.getString("deptVnames", "");
            // The department tree is cached under deptVnames. Without the cache, request code 2
            // fetches the tree, and its handler continues with the company-level data.
            if (isNull(deptVnames)) {
                httpManager.getMetd(mContext, ServerUrlConstant.FINDUSERDEPTTREE.getMethod(), null, listener, 2, false, mContext.getString(R.string.logining), false);
            } else {
                parseJsonResult(deptVnames);
                getMutilJiaofeiData();
            }
        }
        super.onResume();
    }

    private void getDancheJiaofeiData() {
        // isRecord is the inverse of isLiangke: false gives 1 and true gives 0. It is sent as the
        // last path segment.
        boolean isLiangke = mSharePreference.getBoolean("isLiangke", false);
        int isRecord;
        if (!isLiangke) {
            isRecord = 1;
        } else {
            isRecord = 0;
        }

        RequestParams param = new RequestParams();
        HashMap<String, String> map = new HashMap<>();
        map.put("mac", Utility.getUUID());
        map.put("companyNum", StatisticsServerUrls.deptNum);
        map.put("carNum", mSharePreference.getString("cur_name", ""));
        map.put("registrationId", StatisticsServerUrls.deptNum);
        new RequestParams(map);
        String carNumber = mSharePreference.getString("cur_name", "");
        RequestParams params = new RequestParams();
        // userName and carNumber are both read from cur_name, so the two segments hold the same
        // value. For example, value U with isLiangke false gives
        // …/getBudgetInfoByVehicleName/U/U/1.
        String url = ServerUrls.FormalUrl + "/finance_jboss/rest/mobilepayfor/getBudgetInfoByVehicleName/"
                + userName + "/" + carNumber + "/" + isRecord;

        // Request code 0 routes the reply to the single-vehicle branch of the listener.
        httpMager.getMetd(mContext, url, params, listener, 0, true, mContext.getString(R.string.logining), false);
    }

    private void getMutilJiaofeiData() {//厅局套餐
        boolean isLiangke = mSharePreference.getBoolean("isLiangke", false);
        int isRecord;
        if (!isLiangke) {
            isRecord = 1;
        } else {
            isRecord = 0;
        }
        RequestParams param = new RequestParams();
        // The URL depends on companyNum, which parseJsonResult must already have set. Request code
        // 1 routes the reply to the company-list branch.
        String url = ServerUrls.FormalUrl +
                "/finance_jboss/rest/mobilepayfor/getBudgetInfoByCompanyNum/" + companyNum + "/" + isRecord;
        httpMager.getMetd(mContext, url, param, listener, 1, true, mContext.getString(R.string.logining), false);
    }

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String str, int requestCode) {
            Log.e("0727", "httpSuccessListener: 字符串" + str);
            // requestCode tells which request answered: 0 for a single vehicle, 1 for the company
            // list, 2 for the department tree and 3 for the heartbeat.
            switch (requestCode) {
                case 0://单车缴费
                    JiaofeiData tempData = Utility.getJsonParseObject(str, JiaofeiData.class);

                    if (tempData != null) {

                        if (Utility.getUserStatus(mSharePreference)) {//单车套餐
                            List<JiaofeiData.MsgBean> msg = tempData.getMsg();
                            if (msg != null && msg.size() != 0) {

                                // Only for single-vehicle users, the reminder id is copied from
                                // the first msg entry onto the data itself. An absent or empty msg
                                // leaves it unset.
                                tempData.setReminderId(msg.get(0).getReminderId());
                            }
                        }

                        // Only a successful reply with payment type "1" becomes the single row.
                        // Any other reply hides the pay bar, shows msg in the empty view and
                        // returns without notifying the adapter.
                        if (tempData.isSuccess() && tempData.getPaymentType().equals("1")) {//单车的缴费类型
                            mListData.clear();
                            mListData.add(tempData);

                        } else {//失败就隐藏掉底部,并设置文字
                            mLyBottom.setVisibility(View.GONE);
                            mEmptyTv.setText(mContext.getString(R.string.totalPrice_null, tempData.getMsg()));
                            return;
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 1://厅局缴费
                    // A literal [null] body means there is nothing to pay. Returning here keeps
                    // the list that onResume emptied.
                    if (str.equals("[null]")) {//没有缴费数据
                        return;
                    }
                    // The parsed rows replace the whole list.
                    List<JiaofeiData> jsonParseArray = Utility.getJsonParseArray(str, JiaofeiData.class);
                    mListData.clear();
                    mListData.addAll(jsonParseArray);
                    adapter.notifyDataSetChanged();

                    break;

                case 2://获取用户部门树
                    parseJsonResult(str);
                    // The raw tree is cached after parsing, so later resumes skip this request.
                    spManger.put("deptVnames", str);
                    getMutilJiaofeiData();
                    break;
                case 3://心跳测试
                    break;
            }
        }

        @Override
        public void httpFalseListener(String str, int requestCode) {
            ToastUtil.showShortToast(mContext, getString(R.string.error_data));
        }

        @Override
        public void httpNoNetListener(int requestCode) {
            ToastUtil.showShortToast(mContext, getString(R.string.error_server));

        }
    };

    private void parseJsonResult(String adata) {
        JSONObject parseObject = JSONObject.parseObject(adata);
        // If the object or orgTree is missing, companyNum keeps its previous value.
        if (parseObject != null) {
            JSONObject orgTree = parseObject.getJSONObject("orgTree");
            if (orgTree != null) {
                orgTree.getIntValue("deptType");
                companyNum = orgTree.getString("deptNum");
            }

        }

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pay) {
            // compareTo ignores scale, so a total of either 0 or 0.00 counts as nothing ticked.
            if (totalPrice.compareTo(new BigDecimal("0.00")) == 0) {

                ToastUtil.showShortToast(mContext, mContext.getString(R.string.sel_pay_cars));
                return;
            }
            selData.clear();
            for (int i = 0; i < mListData.size(); i++) {
                if (mListData.get(i).isChecked()) {
                    selData.add(mListData.get(i));
                }
            }
            Intent intent = new Intent(mContext, WXPayEntryActivity.class);
            // The ticked rows are sent as a Serializable list. The total is the decimal string
            // from getTotalCost, computed again at this point.
            intent.putExtra("jiaofeidata", (Serializable) selData);
            intent.putExtra("totalFee", getTotalCost());
            startActivity(intent);
        }
    }

    @Override
    protected void getExtras() {

    }

    class MyAdapter extends CommonAdapter<JiaofeiData> {
        public MyAdapter(Context context, List<JiaofeiData> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final JiaofeiData data, final int pos) {
            // A null row draws nothing, so the reused view keeps its old contents.
            if (data == null) return;
            holder.setText(R.id.tv_total, mContext.getString(R.string.price, data.getTotalFee()));
            String tString = data.getVehicleName();
            log_e(tString);
            CheckBox checkBox = (CheckBox) holder.getConverView().findViewById(R.id.btn_carNum);
            checkBox.setText(data.getVehicleName());
            // 复用的视图先去掉旧的监听，避免改动其他条目的选中状态
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(data.isChecked());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // pos indexes mListData directly. This holds because the adapter was built on
                    // this same list.
                    mListData.get(pos).setIsChecked(isChecked);
                    reFelshPrice();
                }
            });
        }
    }

    private void reFelshPrice() {
        mTotalPriceTv.setText(mContext.getString(R.string.totalPrice, getTotalCost()));
    }

    /**
     * Sums getTotalFee of the ticked rows with BigDecimal, so 12.50 and 30.00 give exactly 42.50,
     * and no ticked rows give 0.00. Each fee string must parse as a decimal number.
     */
    private String getTotalCost() {
        BigDecimal total = new BigDecimal("0.00");
        for (int i = 0; i < mListData.size(); i++) {
            if (mListData.get(i).isChecked()) {
                total = total.add(new BigDecimal(mListData.get(i).getTotalFee()));
            }
        }
        // Storing the sum here lets onClick's zero check see the latest selection.
        totalPrice = total;
        return total.toString();
    }

    /**
     * 测试
     */
    private void testXitiao() {
        // Request code 3 reaches the heartbeat case of the listener, which does nothing with the
        // reply.
        RequestParams param = new RequestParams();
        param.put("registrationId", StatisticsServerUrls.deptNum);
        httpMager.getMetd(mContext, StatisticsServerUrls.NEW_BASE_URL + "/rest/app/heartbeat", param, listener, 3, true, mContext.getString(R.string.logining), false);
    }

}

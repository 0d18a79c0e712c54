/*
 * Shows one bill's details: organisation names, contact people, phone numbers, a vehicle plate,
 * two places, two dates, and a goods name and number. getExtras reads a serialized BillBean from
 * the "history" intent extra. findView binds each TextView and fills it from that bean. Each text
 * field shows its value in black, or a fixed Chinese placeholder in red when the value is null,
 * empty or the literal text "null". getBillDataByVehicleName offers a second path: it requests a
 * bill from the server, and the listener passes the response body to jsonBillData, which rewrites
 * the same views with the same black-or-red rule.
 */
package com.raldeno.jiutong.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.BillBean;
import com.raldeno.jiutong.manager.HttpManager;
import com.cyrevo.framework.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class EawbActivity extends BaseActivity {

    private static final String TAG = "EawbActivity";
    private String myTitle = "";
    /**
     * These labels are bound in findView and rewritten by jsonBillData, so findView must have run
     * before any response reaches jsonBillData, or the setText calls there hit null fields.
     */
    private TextView cphao, cyf_dwmc, cyf_phone, tyf_dwmc, tyf_name, tyf_phone, shf_dwmc, shf_name, shf_phone;
    private TextView zhdd, xhdd, zh_date, yj_date, good_mc, gj_num, dw_tm;
    private BillBean billBean;
    /**
     * Request tag passed as the literal 1 in getBillDataByVehicleName and matched in the
     * listener's switch; the two must stay equal or successful responses are silently ignored.
     */
    public static final int BILL_TYPE = 1;

    /**
     * The layout is set before super.onCreate, so anything the base class runs during its own
     * setup can already find this layout's views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_eawb);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView() {
        cyf_dwmc = findViewById(R.id.cyf_dwmc);
        // The getter is called up to four times per field. It must return the same value each
        // time, or the branch taken and the text shown could disagree.
        if (billBean.getCy_dw_name() != null && !billBean.getCy_dw_name().equals("") && !billBean.getCy_dw_name().equals("null")) {
            cyf_dwmc.setTextColor(Color.BLACK);
            cyf_dwmc.setText(billBean.getCy_dw_name());
        } else {
            cyf_dwmc.setTextColor(Color.RED);
            cyf_dwmc.setText("暂无单位信息");
        }
        cyf_phone = findViewById(R.id.cyf_phone);
        if (billBean.getCy_telephone() != null && !billBean.getCy_telephone().equals("") && !billBean.getCy_telephone().equals("null")) {
            cyf_phone.setTextColor(Color.BLACK);
            cyf_phone.setText(billBean.getCy_telephone());
        } else {
            cyf_phone.setTextColor(Color.RED);
            cyf_phone.setText("暂无联系电话");
        }
        cphao = findViewById(R.id.cphao);
        if (billBean.getVehicle_name() != null && !billBean.getVehicle_name().equals("") && !billBean.getVehicle_name().equals("null")) {
            cphao.setTextColor(Color.BLACK);
            cphao.setText(billBean.getVehicle_name());
        } else {
            cphao.setTextColor(Color.RED);
            cphao.setText("暂无车牌号信息");
        }
        tyf_dwmc = findViewById(R.id.tyf_dwmc);
        if (billBean.getTyf_dw_name() != null && !billBean.getTyf_dw_name().equals("") && !billBean.getTyf_dw_name().equals("null")) {
            tyf_dwmc.setTextColor(Color.BLACK);
            tyf_dwmc.setText(billBean.getTyf_dw_name());
        } else {
            tyf_dwmc.setTextColor(Color.RED);
            tyf_dwmc.setText("暂无单位信息");
        }
        tyf_name = findViewById(R.id.tyf_name);
        if (billBean.getTyf_linkman() != null && !billBean.getTyf_linkman().equals("") && !billBean.getTyf_linkman().equals("null")) {
            tyf_name.setTextColor(Color.BLACK);
            tyf_name.setText(billBean.getTyf_linkman());
        } else {
            tyf_name.setTextColor(Color.RED);
            tyf_name.setText("暂无联系人信息");
        }
        tyf_phone = findViewById(R.id.tyf_phone);
        if (billBean.getTyf_telephone() != null && !billBean.getTyf_telephone().equals("") && !billBean.getTyf_telephone().equals("null")) {
            tyf_phone.setTextColor(Color.BLACK);
            tyf_phone.setText(billBean.getTyf_telephone());
        } else {
            tyf_phone.setTextColor(Color.RED);
            tyf_phone.setText("暂无联系人电话");
        }
        shf_dwmc = findViewById(R.id.shf_dwmc);
        if (billBean.getShf_dw_name() != null && !billBean.getShf_dw_name().equals("") && !billBean.getShf_dw_name().equals("null")) {
            shf_dwmc.setTextColor(Color.BLACK);
            shf_dwmc.setText(billBean.getShf_dw_name());
        } else {
            shf_dwmc.setTextColor(Color.RED);
            shf_dwmc.setText("暂无单位信息");
        }
        shf_name = findViewById(R.id.shf_name);
        if (billBean.getShf_linkman() != null && !billBean.getShf_linkman().equals("") && !billBean.getShf_linkman().equals("null")) {
            shf_name.setTextColor(Color.BLACK);
            shf_name.setText(billBean.getShf_linkman());
        } else {
            shf_name.setTextColor(Color.RED);
            shf_name.setText("暂无联系人信息");
        }
        shf_phone = findViewById(R.id.shf_phone);
        if (billBean.getShf_telephone() != null && !billBean.getShf_telephone().equals("") && !billBean.getShf_telephone().equals("null")) {
            shf_phone.setTextColor(Color.BLACK);
            shf_phone.setText(billBean.getShf_telephone());
        } else {
            shf_phone.setTextColor(Color.RED);
            shf_phone.setText("暂无联系人电话");
        }
        zhdd = findViewById(R.id.zhdd);
        if (billBean.getZh_detail() != null && !billBean.getZh_detail().equals("") && !billBean.getZh_detail().equals("null")) {
            zhdd.setTextColor(Color.BLACK);
            zhdd.setText(billBean.getZh_detail());
        } else {
            zhdd.setTextColor(Color.RED);
            zhdd.setText("暂无地点信息");
        }
        // Both dates are shown exactly as stored, with no placeholder or colour change; a null
        // date leaves the label empty.
        zh_date = findViewById(R.id.zh_date);
        zh_date.setText(billBean.getZh_date());
        xhdd = findViewById(R.id.xhdd);
        if (billBean.getXh_detail() != null && !billBean.getXh_detail().equals("") && !billBean.getXh_detail().equals("null")) {
            xhdd.setTextColor(Color.BLACK);
            xhdd.setText(billBean.getXh_detail());
        } else {
            xhdd.setTextColor(Color.RED);
            xhdd.setText("暂无地点信息");
        }
        yj_date = findViewById(R.id.yj_date);
        yj_date.setText(billBean.getYj_date());
        good_mc = findViewById(R.id.good_mc);
        if (billBean.getGood_name() != null && !billBean.getGood_name().equals("") && !billBean.getGood_name().equals("null")) {
            good_mc.setTextColor(Color.BLACK);
            good_mc.setText(billBean.getGood_name());
        } else {
            good_mc.setTextColor(Color.RED);
            good_mc.setText("暂无货物信息");
        }
        gj_num = findViewById(R.id.gj_num);
        if (billBean.getGood_no() != null && !billBean.getGood_no().equals("") && !billBean.getGood_no().equals("null")) {
            gj_num.setTextColor(Color.BLACK);
            gj_num.setText(billBean.getGood_no());
        } else {
            gj_num.setTextColor(Color.RED);
            gj_num.setText("暂无编号信息");
        }
    }

    @Override
    protected void getExtras() {
        myTitle = mContext.getIntent().getStringExtra("carNum");
        setTitleText("运单详情");
        billBean = (BillBean) getIntent().getSerializableExtra("history");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void setListener() {
    }

    /**
     * Formats epoch milliseconds as a date in the device's default time zone. For example, 0 gives
     * "1970-01-01" in a UTC zone but "1969-12-31" in a zone behind UTC.
     */
    public String getDateChange(long date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String d = format.format(new Date(date));
        return d;
    }

    /**
     * Sends a GET whose result comes back to listener tagged 1 (BILL_TYPE), showing the
     * R.string.logining text while it waits. The plate is added to the query exactly as passed in.
     */
    public void getBillDataByVehicleName(String vehicle_name) {
        RequestParams params = new RequestParams();
        String url = "http://203.0.113.10:8589/web.mnt/rest/openful/app/getBillByVehicle?vehicle_name=" + vehicle_name;
        httpMager.getMetd(mContext, url, params, listener, 1, true, mContext.getString(R.string.logining), false);
    }

    /**
     * Routes the outcome of getBillDataByVehicleName. Only a non-empty successful body changes the
     * screen; every failure path just shows a toast.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String result, int type) {
            // Only BILL_TYPE is handled; any other tag and any null or empty body leave the views
            // as they are.
            switch (type) {
                case BILL_TYPE:
                    if (result != null && !result.equals("")) {
                        jsonBillData(result);
                    }
                    break;
            }
        }

        @Override
        public void httpFalseListener(String result, int type) {
            // Server failures and missing network both show the same error_data toast and keep
            // whatever the views already show.
            ToastUtil.showShortToast(mContext, getString(R.string.error_data));
        }

        @Override
        public void httpNoNetListener(int type) {
            ToastUtil.showShortToast(mContext, getString(R.string.error_data));
        }
    };

    /**
     * Parses the body as a single JSON object and reads its keys in a fixed order, writing each
     * into its view as it goes. getString throws when a key is absent, and the catch ends the
     * update there. For example, a body lacking "shf_linkman" updates the first four views and
     * leaves the rest as findView set them. Because of this, the order of the reads decides which
     * views change on a partial body.
     */
    public void jsonBillData(String jsonArray) {
        try {
            JSONObject object = new JSONObject(jsonArray);
            String tyf_dw_name = object.getString("tyf_dw_name");
            if (!tyf_dw_name.equals("") && tyf_dw_name != null && !tyf_dw_name.equals("null")) {
                tyf_dwmc.setTextColor(Color.BLACK);
                tyf_dwmc.setText(tyf_dw_name);
            } else {
                tyf_dwmc.setTextColor(Color.RED);
                tyf_dwmc.setText("暂无单位信息");
            }
            String tyf_linkman = object.getString("tyf_linkman");
            if (!tyf_linkman.equals("") && tyf_linkman != null && !tyf_linkman.equals("null")) {
                tyf_name.setTextColor(Color.BLACK);
                tyf_name.setText(tyf_linkman);
            } else {
                tyf_name.setTextColor(Color.RED);
                tyf_name.setText("暂无联系人信息");
            }
            String tyf_telephone = object.getString("tyf_telephone");
            if (!tyf_telephone.equals("") && tyf_telephone != null && !tyf_telephone.equals("null")) {
                tyf_phone.setTextColor(Color.BLACK);
                tyf_phone.setText(tyf_telephone);
            } else {
                tyf_phone.setTextColor(Color.RED);
                tyf_phone.setText("暂无联系人电话");
            }
            String shf_dw_name = object.getString("shf_dw_name");
            if (!shf_dw_name.equals("") && shf_dw_name != null && !shf_dw_name.equals("null")) {
                shf_dwmc.setTextColor(Color.BLACK);
                shf_dwmc.setText(shf_dw_name);
            } else {
                shf_dwmc.setTextColor(Color.RED);
                shf_dwmc.setText("暂无单位信息");
            }
            String shf_linkman = object.getString("shf_linkman");
            if (!shf_linkman.equals("") && shf_linkman != null && !shf_linkman.equals("null")) {
                shf_name.setTextColor(Color.BLACK);
                shf_name.setText(shf_linkman);
            } else {
                shf_name.setTextColor(Color.RED);
                shf_name.setText("暂无联系人信息");
            }
            String shf_telephone = object.getString("shf_telephone");
            if (!shf_telephone.equals("") && shf_telephone != "" && !shf_telephone.equals("null")) {
                shf_phone.setTextColor(Color.BLACK);
                shf_phone.setText(shf_telephone);
            } else {
                shf_phone.setTextColor(Color.RED);
                shf_phone.setText("暂无联系人电话");
            }
            String zh_detail = object.getString("zh_detail");
            if (!zh_detail.equals("") && zh_detail != null && !zh_detail.equals("null")) {
                zhdd.setTextColor(Color.BLACK);
                zhdd.setText(zh_detail);
            } else {
                zhdd.setTextColor(Color.RED);
                zhdd.setText("暂无地点信息");
            }
            // The local variable shadows the field of the same name, so "this." is needed to reach
            // the TextView. As in findView, the date gets no placeholder.
            String zh_date = object.getString("zh_date");
            this.zh_date.setText(zh_date);
            String xh_detail = object.getString("xh_detail");
            if (!xh_detail.equals("") && xh_detail != "" && !xh_detail.equals("null")) {
                xhdd.setTextColor(Color.BLACK);
                xhdd.setText(xh_detail);
            } else {
                xhdd.setTextColor(Color.RED);
                xhdd.setText("暂无地点信息");
            }
            // Same shadowing as zh_date: the local String and the TextView field share a name.
            String yj_date = object.getString("yj_date");
            this.yj_date.setText(yj_date);
            String cy_dw_name = object.getString("cy_dw_name");
            if (!cy_dw_name.equals("") && cy_dw_name != null && !cy_dw_name.equals("null")) {
                cyf_dwmc.setTextColor(Color.BLACK);
                cyf_dwmc.setText(cy_dw_name);
            } else {
                cyf_dwmc.setTextColor(Color.RED);
                cyf_dwmc.setText("暂无单位信息");
            }
            String cy_telephone = object.getString("cy_telephone");
            if (!cy_telephone.equals("") && cy_telephone != null && !cy_telephone.equals("null")) {
                cyf_phone.setTextColor(Color.BLACK);
                cyf_phone.setText(cy_telephone);
            } else {
                cyf_phone.setTextColor(Color.RED);
                cyf_phone.setText("暂无联系电话");
            }
            String vehicle_name = object.getString("vehicle_name");
            if (!vehicle_name.equals("") && vehicle_name != null && !vehicle_name.equals("null")) {
                cphao.setTextColor(Color.BLACK);
                cphao.setText(vehicle_name);
            } else {
                cphao.setTextColor(Color.RED);
                cphao.setText("暂无车牌号信息");
            }
            String good_name = object.getString("good_name");
            if (!good_name.equals("") && good_name != null && !good_name.equals("null")) {
                good_mc.setTextColor(Color.BLACK);
                good_mc.setText(good_name);
            } else {
                good_mc.setTextColor(Color.RED);
                good_mc.setText("暂无货物信息");
            }
            // This is the last key read, so it is updated only when every earlier key was present.
            String good_no = object.getString("good_no");
            if (!good_no.equals("") && good_no != null && !good_no.equals("null")) {
                gj_num.setTextColor(Color.BLACK);
                gj_num.setText(good_no);
            } else {
                gj_num.setTextColor(Color.RED);
                gj_num.setText("暂无编号信息");
            }
        } catch (Exception e) {
            // Parse errors are only logged. The user sees no toast, and the screen keeps a mix of
            // old and new values up to the failing key.
            e.printStackTrace();
        }
    }
}

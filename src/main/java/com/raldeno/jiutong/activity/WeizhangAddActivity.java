/*
 * Form for registering a car for the current user. The plate number is typed in, and the type is
 * picked in a StringPopWindow from the car_type_list resource array. The pick is stored as a code,
 * "01", "02" or "03". The add button checks that both fields are filled, then posts carNum,
 * userName (from the "cur_name" preference) and carType to the insertRecord endpoint. A reply
 * whose "code" is "0" shows a success toast. Any other reply shows its "name" field.
 */
package com.raldeno.jiutong.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.view.StringPopWindow;
import com.cyrevo.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;

public class WeizhangAddActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "WeizhangAddActivity";
    private EditText mCarNumEdit;
    private TextView mCarTypeTv;
    /**
     * Inflated by hand rather than by resource id, so the type popup can be anchored to it.
     */
    private View parentView;

    private ArrayList<String> carTypeList = new ArrayList<String>();
    /**
     * Type code sent to the server. It stays empty until a type is picked.
     */
    private String carType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        parentView = vi.inflate(R.layout.activity_weizhang_add, null);
        setContentView(parentView);
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void getExtras() {
        // Loaded from resources in getExtras, so the list is ready before any click can open the
        // popup.
        String[] carTypes = mContext.getResources().getStringArray(R.array.car_type_list);
        Collections.addAll(carTypeList, carTypes);
    }

    @Override
    protected void findView() {
        setTitleText(mContext.getString(R.string.car_add_title));
        mCarNumEdit = findViewById(R.id.edit_carnum);
        mCarTypeTv = findViewById(R.id.tv_car_type);
    }


    @Override
    protected void setListener() {
        findViewById(R.id.ly_car_type).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();


    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ly_car_type:
                StringPopWindow typePopWindow = new StringPopWindow(WeizhangAddActivity.this,
                        mContext.getString(R.string.sel_car_type), carTypeList,
                        new StringPopWindow.StringChoice() {
                            @Override
                            public void ChoicePosition(int position) {

                                // The pick is matched by text, not by position. Whatever equals
                                // the first entry gives "01", whatever equals the second gives
                                // "02", and everything else gives "03". For example, picking
                                // position 2 of a three-entry list gives "03". A later entry with
                                // the same text as the first would also give "01".
                                mCarTypeTv.setText(carTypeList.get(position));
                                if (carTypeList.get(position).equals(carTypeList.get(0))) {
                                    carType = "01";
                                } else if (carTypeList.get(position).equals(carTypeList.get(1))) {
                                    carType = "02";
                                } else {
                                    carType = "03";
                                }
                            }
                        }
                );
                typePopWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
                break;
            case R.id.btn_add:
                // The plate is checked before the type. The type check reads the label, which
                // ChoicePosition sets together with carType.
                if ("".equals(mCarNumEdit.getText().toString())) {
                    ToastUtil.showShortToast(mContext, "请填写车牌号");
                } else if ("".equals(mCarTypeTv.getText().toString())) {
                    ToastUtil.showShortToast(mContext, "请选择车辆类型");
                } else {
                    addCar();
                }
                break;
            default:
                break;
        }
    }

    //添加车辆
    private void addCar() {


        RequestParams params = new RequestParams();
        params.put("carNum", mCarNumEdit.getText().toString());
        params.put("userName", mSharePreference.getString("cur_name", ""));
        params.put("carType", carType);
        String myUrl = "http://203.0.113.10:8589/web.mnt/rest/openful/app/vioSurveil/insertRecord";
        // Tag 0 is handed back to the listener callbacks, and they ignore it.
        httpMager.postMetd(mContext, myUrl, params, listener, 0, true,
                mContext.getString(R.string.logining));

    }

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

        @Override
        public void httpSuccessListener(String response, int tag) {
            Log.d(TAG, "httpSuccessListener: "+response);
            // A null or empty reply shows nothing. "0".equals(...) keeps a reply with no "code"
            // field from throwing, and such a reply takes the failure branch.
            if (response != null && !response.equals("")) {
                JSONObject json = JSONObject.parseObject(response);
                if ("0".equals(json.getString("code"))) {
                    ToastUtil.showShortToast(mContext, "添加成功");

                } else {
                    ToastUtil.showShortToast(mContext, json.getString("name"));
                }
            }
        }

        @Override
        public void httpFalseListener(String response, int tag) {
            // The response body is ignored, so every failure shows the same error_data text.
            ToastUtil.showShortToast(mContext, getString(R.string.error_data));
        }

        @Override
        public void httpNoNetListener(int tag) {
            ToastUtil.showShortToast(mContext, getString(R.string.error_server));

        }
    };

}

/*
 * Drives a phone-number rebind screen in three server steps. Tapping the get-code view locks the
 * new-number field, starts a countdown on that view and registers a random code for the new
 * number. Tapping the bind view sends the typed code for checking. Only a passing check leads to
 * the rebind request, and a successful rebind closes the screen. All three requests share one
 * response listener that tells them apart by request code.
 */
package com.raldeno.jiutong.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.utils.CountDownTimerUtil;
import com.raldeno.jiutong.utils.ServiceUtil;
import com.cyrevo.framework.util.ToastUtil;

import java.util.HashMap;

/**
 * 手机号更换页
 */
public class UpdateActivity extends BaseActivity implements View.OnClickListener {
    private EditText update_account_et, old_phone_et, update_phone_et, update_yzm_et;
    private TextView bind_tv, update_yzm_get_tv;
    private HttpManager httpManager;
    /**
     * Stays null until the first code request, so onDestroy has to test it before cancelling.
     */
    CountDownTimerUtil countDownTimerUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_update);
        super.onCreate(savedInstanceState);
        // All three request methods post through this manager with the shared listener below.
        httpManager = HttpManager.getManager(this);
    }

    @Override
    protected void getExtras() {

    }

    @Override
    protected void findView() {
        setTitleText(mContext.getString(R.string.update_phone));
        update_account_et = findViewById(R.id.update_account_et);
        old_phone_et = findViewById(R.id.old_phone_et);
        update_phone_et = findViewById(R.id.update_phone_et);
        update_yzm_et = findViewById(R.id.update_yzm_et);
        update_yzm_get_tv = findViewById(R.id.update_yzm_get_tv);
        bind_tv = findViewById(R.id.bind_tv);
    }

    @Override
    protected void setListener() {
        update_yzm_get_tv.setOnClickListener(this);
        bind_tv.setOnClickListener(this);
    }

    /**
     * Request codes map to the three calls: 1 is the rebind, 2 registers a code and 3 checks a
     * code.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

        @Override
        public void httpSuccessListener(String result, int requestCode) {
            switch (requestCode) {
                // A successful rebind ends the flow by closing the activity; a failed one leaves
                // the form filled so the user can retry.
                case 1:
                    Log.e("1", "httpSuccessListener: " + result);
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    boolean isSuccess = jsonObject.getBoolean("success");
                    if (isSuccess) {
                        ToastUtil.showShortToast(UpdateActivity.this, "绑定成功!");
                        finish();
                    } else {
                        ToastUtil.showShortToast(UpdateActivity.this, "绑定失败!");
                    }
                    break;
                // The registration reply is only logged, so the countdown keeps running whatever
                // the server answers.
                case 2:
                    Log.e("2", "httpSuccessListener: " + result);
                    break;
                case 3:
                    Log.e("3", "httpSuccessListener: " + result);
                    JSONObject jsonObject1 = JSON.parseObject(result);
                    boolean isSucc = jsonObject1.getBoolean("success");
                    int flag = jsonObject1.getInteger("flag");
                    // The rebind is chained only when both conditions hold. For example, success
                    // true with flag 0 shows the server's message and sends nothing further.
                    if (isSucc && flag == 1) {
                        updateAppAccountBind();
                    } else {
                        String reason = jsonObject1.getString("message");
                        ToastUtil.showShortToast(UpdateActivity.this, reason);
                    }
                    break;
            }
        }

        // Failed and no-network results for any of the three requests give the user no feedback in
        // this listener.
        @Override
        public void httpFalseListener(String result, int requestCode) {

        }

        @Override
        public void httpNoNetListener(int requestCode) {

        }
    };

    /**
     * app用户重新绑定手机号
     */
    private void updateAppAccountBind() {
        // The field text is read at send time and trimmed. The check passed for the number locked
        // when the code was requested, because that field is no longer focusable.
        String sign = ServiceUtil.getPhoneSign(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("appAccount", update_account_et.getText().toString().trim());
        params.put("oldNumber", old_phone_et.getText().toString().trim());
        params.put("newNumber", update_phone_et.getText().toString().trim());
        params.put("sign", sign);
        RequestParams parameter = new RequestParams(params);
        // Request code 1 routes the reply to the branch that toasts and finishes.
        httpMager.postMetd3(mContext, "http://192.168.1.54:8080/AppService/restful/app/updateAppAccountPhone", parameter, listener, 1, true, mContext.getString(R.string.logining));
    }

    /**
     * 插入验证码
     */
    private void insertVerificationCode(String phone, String code) {
        // The code is produced on the client and handed in by the caller, so the server stores
        // whatever value onClick generated.
        String sign = ServiceUtil.getPhoneSign(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("appAccount", update_account_et.getText().toString().trim());
        params.put("number", phone);
        params.put("sign", sign);
        params.put("code", code);
        RequestParams parameter = new RequestParams(params);
        httpMager.postMetd3(mContext, "http://192.168.1.54:8080/AppService/restful/app/insertVerificationCode", parameter, listener, 2, true, mContext.getString(R.string.logining));
    }

    /**
     * 检测验证码
     */
    private void checkVerificationCode(String phone, String code) {
        // The phone and code arrive untrimmed from onClick, unlike the trimmed account value.
        String sign = ServiceUtil.getPhoneSign(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("appAccount", update_account_et.getText().toString().trim());
        params.put("number", phone);
        params.put("sign", sign);
        params.put("code", code);
        RequestParams parameter = new RequestParams(params);
        httpMager.postMetd3(mContext, "http://192.168.1.54:8080/AppService/restful/app/checkVerificationCode", parameter, listener, 3, true, mContext.getString(R.string.logining));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update_yzm_get_tv:
                // Only the account, old-number and new-number fields must be non-empty here; the
                // code field is not tested.
                if (!update_account_et.getText().toString().equals("") && !old_phone_et.getText().toString().equals("") && !update_phone_et.getText().toString().equals("")) {
                    // Once a code is requested, the new number cannot be changed, so the later
                    // check and rebind use the same number.
                    update_phone_et.setFocusable(false);
                    // 倒计时
                    countDownTimerUtil = new CountDownTimerUtil(update_yzm_get_tv, 60000, 1000);
                    countDownTimerUtil.start();
                    insertVerificationCode(update_phone_et.getText().toString(), ServiceUtil.randomSixCount());
                } else {
                    ToastUtil.showShortToast(this, "请检验信息是否填写完整!");
                }
                break;
            case R.id.bind_tv:
                if (!update_account_et.getText().toString().equals("") && !old_phone_et.getText().toString().equals("") && !update_phone_et.getText().toString().equals("")) {
                    // The code field is sent as typed, even when empty, and the server's answer
                    // decides the outcome.
                    checkVerificationCode(update_phone_et.getText().toString(), update_yzm_et.getText().toString());
                } else {
                    ToastUtil.showShortToast(this, "请检验信息是否填写完整!");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the countdown from ticking on the view of a destroyed activity.
        if (countDownTimerUtil != null) {
            countDownTimerUtil.cancel();
            countDownTimerUtil = null;
        }
    }
}

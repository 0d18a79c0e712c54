/*
 * Checks the typed account against one of two back ends, chosen by the stored isLiangke flag.
 * Every request goes through httpMager with the shared listener, and the request code passed as
 * what picks the branch in httpSuccessListener that handles the reply, so each reply triggers the
 * next step. With isLiangke the chain is 3 (account check), then 4 (SMS needed?), optionally 5 and
 * 6 through the verify dialog, then 0 (login). Otherwise login 0 runs directly, followed by 2
 * (account type). The fields name and password keep the values from the last tap, and every later
 * step reads them.
 */
package com.raldeno.jiutong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyrevo.framework.util.SharedPreferencesUtil;
import com.cyrevo.framework.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.BaiduMainActivity;
import com.raldeno.jiutong.PhBaiduMainActivity;
import com.raldeno.jiutong.PhBaiduMainActivityWithNewPop;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.base.BaseApplication;
import com.raldeno.jiutong.dialog.UniversalDialog;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.ServerUrlConstant;
import com.raldeno.jiutong.manager.ServerUrls;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.utils.CountDownTimerUtil;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.utils.WindowSizeUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 登录界面：输入用户名、密码，按当前系统（良客/北斗）走与 AppStartActivity 自动登录相同的请求，
 * 成功后保存账号信息（其余界面读取的 cur_name、cur_pasd、curNum、name_*、pasd_*、isDanche、isLogin），
 * 再按同样的规则打开主界面。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView mSystemTv;
    private EditText mNameEt;
    private EditText mPasdEt;
    private Button mLoginBtn;

    /**
     * Read once in getExtras, before findView runs, so the system label and the prefilled account
     * already match the selected system.
     */
    private boolean isLiangke = false;
    private String name;
    private String password;
    private UniversalDialog verifyDialog;
    private CountDownTimerUtil countDownTimerUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before super.onCreate, because BaseActivity.onCreate calls
        // findView, which looks up views in this layout.
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getExtras() {
        // Defaults to false, so when no choice is stored the screen uses the beidou keys and the
        // direct login flow.
        isLiangke = mSharePreference.getBoolean("isLiangke", false);
    }

    @Override
    protected void findView() {
        mSystemTv = findViewById(R.id.login_system_tv);
        mNameEt = findViewById(R.id.login_name_et);
        mPasdEt = findViewById(R.id.login_pasd_et);
        mLoginBtn = findViewById(R.id.login_btn);
        mSystemTv.setText(isLiangke ? R.string.login_system_liangke : R.string.login_system_beidou);
        // 填入该系统上次登录的账号
        mNameEt.setText(mSharePreference.getString(isLiangke ? "name_liangke" : "name_beidou", ""));
        mPasdEt.setText(mSharePreference.getString(isLiangke ? "pasd_liangke" : "pasd_beidou", ""));
    }

    @Override
    protected void setListener() {
        mLoginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_btn) {
            // The trimmed values are kept in fields because the asynchronous replies later reuse
            // them for logIn, saveLoginInfo, the weak-password check and routing.
            name = mNameEt.getText().toString().trim();
            password = mPasdEt.getText().toString().trim();
            if (name.length() == 0) {
                ToastUtil.showShortToast(mContext, getString(R.string.login_name_hint));
                return;
            }
            if (password.length() == 0) {
                ToastUtil.showShortToast(mContext, getString(R.string.login_pasd_hint));
                return;
            }
            // Called on every tap, before either flow sends its first request, with the same flag
            // that picks the flow.
            ServerUrls.setRoot(isLiangke);
            if (isLiangke) {
                checkUserType(name);
            } else {
                logIn(name, password);
            }
        }
    }

    /** 良客：校验账号 */
    private void checkUserType(String userName) {
        // Request code 3. The user name is appended to the URL and no body is sent; a successful
        // reply moves on to checkNeedPhoneVerify.
        httpMager.postMetd(mContext, StatisticsServerUrls.LOGIN_APP + userName, null, listener, 3, true, mContext.getString(R.string.logining));
    }

    /** 良客：是否需要短信验证 */
    private void checkNeedPhoneVerify(String userName) {
        // Request code 4. The reply's needPhoneVerify field decides between showing the SMS dialog
        // and logging in directly.
        httpMager.postMetd(mContext, StatisticsServerUrls.CHECK_PHONE_VERIFY + userName, null, listener, 4, true, mContext.getString(R.string.logining));
    }

    private void getCodeByUserInfo(String userName) {
        // Request code 5. The code is requested for the account in name, not for the phone number
        // shown in the dialog.
        httpMager.postMetd(mContext, StatisticsServerUrls.SEND_PHONE_CODE + userName, null, listener, 5, true, mContext.getString(R.string.logining));
    }

    private void checkPhoneCode(String phone, String code) {
        // Request code 6. Phone and code are appended to the query as they are; the dialog has
        // already checked that the code has 4 characters.
        httpMager.postMetd(mContext, StatisticsServerUrls.CHECK_PHONE_CODE + phone + "&code=" + code, null, listener, 6, true, mContext.getString(R.string.logining));
    }

    /** 登录 */
    private void logIn(String name, String pwd) {
        // Request code 0. The password is MD5-hashed and then passed through Utility.loginEncrypt,
        // so only the transformed value goes into the parameters; case 0 decodes the reply with
        // loginDecrypt.
        RequestParams params = new RequestParams();
        params.put("userName", name);
        params.put("pwd", Utility.loginEncrypt(Utility.Md5(pwd)));
        httpMager.getMetd(mContext, ServerUrlConstant.APPLOGIN.getMethod(), params, listener, 0, true, mContext.getString(R.string.logining), true);
    }

    /** 北斗：账号类型，决定打开哪个主界面 */
    private void getDeptType() {
        // Request code 2. In case 2, the reply's otherMsg and the isMultipleEnterprises preference
        // choose which main screen opens.
        httpMager.postMetd(mContext, StatisticsServerUrls.ACCOUNT_TYPE + name, null, listener, 2, true, mContext.getString(R.string.logining));
    }

    /** 登录成功后保存账号，供自动登录和其他界面使用 */
    private void saveLoginInfo() {
        // Computed from the name, so curNum holds the name only for accounts that Utility.isDanche
        // accepts and is empty for all others.
        boolean isDanche = Utility.isDanche(name);
        mSharePreference.put("cur_name", name);
        mSharePreference.put("cur_pasd", password);
        mSharePreference.put("isDanche", isDanche);
        mSharePreference.put("curNum", isDanche ? name : "");
        // Passes the same per-system keys that findView reads, so the next visit prefills this
        // account.
        BaseApplication.getInstance().saveUserInfo(isLiangke ? "name_liangke" : "name_beidou", name,
                isLiangke ? "pasd_liangke" : "pasd_beidou", password);
        // A static field that other screens can read; it is set only here, after a successful
        // login.
        StatisticsServerUrls.deptUserName = name;
    }

    private void showVerifyDialog(final String userPhone) {
        // The dialog is built anew on each call, with a width of the window width minus 180 as
        // given by WindowSizeUtil. It cannot be closed by Back or an outside tap, only by cancel
        // or a successful code check.
        verifyDialog = new UniversalDialog.Builder(mContext)
                .setContentView(R.layout.login_verify_dialog)
                .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, LinearLayout.LayoutParams.WRAP_CONTENT)
                .setFromBottom(true).create();
        verifyDialog.setCancelable(false);
        verifyDialog.setCanceledOnTouchOutside(false);
        final TextView phoneEt = verifyDialog.getView(R.id.dialog_phone_et);
        phoneEt.setText(userPhone);
        final EditText codeEt = verifyDialog.getView(R.id.dialog_code_et);
        final TextView verifyCodeTv = verifyDialog.getView(R.id.dialog_get_verify_code_tv);
        verifyCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an 11-character phone number starts the countdown on the button (60000 ms
                // total, updated every 1000 ms) and requests a code.
                if (phoneEt.getText().toString().trim().length() == 11) {
                    countDownTimerUtil = new CountDownTimerUtil(verifyCodeTv, 60000, 1000);
                    countDownTimerUtil.start();
                    getCodeByUserInfo(name);
                } else {
                    ToastUtil.showShortToast(mContext, "请核实手机号码！");
                }
            }
        });
        verifyDialog.getView(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissVerifyDialog();
            }
        });
        verifyDialog.getView(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a 4-character code is sent. A successful check in case 6 closes the dialog
                // and continues with logIn.
                if (codeEt.getText().toString().trim().length() == 4) {
                    checkPhoneCode(userPhone, codeEt.getText().toString());
                } else {
                    ToastUtil.showShortToast(mContext, "请核实验证码！");
                }
            }
        });
    }

    /**
     * Clears both references so that the next dialog and timer start fresh; a reference that is
     * already null is skipped.
     */
    private void dismissVerifyDialog() {
        if (verifyDialog != null) {
            verifyDialog.dismiss();
            verifyDialog = null;
        }
        if (countDownTimerUtil != null) {
            countDownTimerUtil.cancel();
            countDownTimerUtil = null;
        }
    }

    private void onLoginOk() {
        // Even after the server reports success, a password must score above 2 on
        // Utility.checkPass. With a score of 2 or less, the method shows the weak-password hint
        // and stops, so nothing is saved or opened.
        int result = Utility.checkPass(password);
        if (result <= 2) {
            ToastUtil.showShortToast(mContext, mContext.getString(R.string.weak_pwd_hint));
            return;
        }
        // For accounts accepted by isDanche, it also registers the device under request code 1 and
        // sets the push alias to the name. Routing below does not wait for this, and
        // httpFalseListener ignores a failure of code 1.
        if (Utility.isDanche(name)) {
            Map<String, String> params = new HashMap<>();
            params.put("mac", Utility.getUUID());
            params.put("carNum", name);
            params.put("registrationId", "暂无");
            httpMager.postMetd3(mContext, StatisticsServerUrls.NEW_BASE_URL + "/rest/app/login",
                    new RequestParams(params), listener, 1, false, mContext.getString(R.string.logining));
            Set<String> set = new HashSet<>();
            set.add(name);
            BaseApplication.getInstance().setAlias(set);
        }
        // Clears the vehicle selections and flags left by the previous account before any main
        // screen opens.
        SharedPreferencesUtil.save(mContext, "selCarNames", "");
        SharedPreferencesUtil.save(mContext, "cancelCarNames", "");
        SharedPreferencesUtil.save(mContext, "PhCarNames", "");
        SharedPreferencesUtil.save(mContext, "isCancel", "f");
        mSharePreference.put("deptVnames", "");
        mSharePreference.put("isStatisticsLogin", false);
        // The isLiangke flow saves the account and routes immediately; the other flow waits for
        // the account-type reply in case 2.
        if (isLiangke) {
            saveLoginInfo();
            ToastUtil.showShortToast(mContext, "登录成功");
            Intent intent = new Intent();
            // These two specific account names open CheckVehicleActivity instead of the map
            // screen.
            if (name.equals("东营电子押运") || name.equals("滨州电子押运")) {
                intent.setClass(mContext, CheckVehicleActivity.class);
            } else {
                intent.setClass(mContext, BaiduMainActivity.class);
            }
            startActivity(intent);
            finish();
        } else {
            getDeptType();
        }
    }

    /**
     * Shared by every request on this screen. An exception thrown while parsing or handling a
     * reply is caught and shown as a toast with the request code.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String json, int what) {
            try {
                switch (what) {
                    case 3: {
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        if (jsonObject.getBooleanValue("success")) {
                            checkNeedPhoneVerify(name);
                        } else {
                            ToastUtil.showShortToast(mContext, jsonObject.getString("message"));
                        }
                        break;
                    }
                    case 4: {
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        if (jsonObject.getBooleanValue("needPhoneVerify")) {
                            showVerifyDialog(jsonObject.getString("user_phone"));
                        } else {
                            logIn(name, password);
                        }
                        break;
                    }
                    case 5: {
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        String message = jsonObject.getString("message");
                        if (jsonObject.getBooleanValue("success")) {
                            ToastUtil.showShortToast(mContext, message + ",请注意查收短信！");
                        } else {
                            ToastUtil.showShortToast(mContext, message);
                        }
                        break;
                    }
                    case 6: {
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        if (jsonObject.getBooleanValue("success")) {
                            dismissVerifyDialog();
                            logIn(name, password);
                        } else {
                            ToastUtil.showShortToast(mContext, jsonObject.getString("message") + ",请重新获取！");
                        }
                        break;
                    }
                    case 0: {
                        // A null or empty reply is reported as an account problem before
                        // loginDecrypt is tried on it.
                        if (json == null || json.equals("")) {
                            ToastUtil.showShortToast(mContext, "账号异常，请联系客服反馈！");
                            break;
                        }
                        // The decrypted reply is a result code, compared as a string.
                        String resultCode = Utility.loginDecrypt(json);
                        if (resultCode.equals("9631001")) {//登录成功
                            onLoginOk();
                        } else if (resultCode.equals("1003")) { //密码太简单，不合格
                            ToastUtil.showShortToast(mContext, mContext.getString(R.string.weak_pwd_hint));
                        } else { // 1002 账号密码不匹配，或其他
                            ToastUtil.showShortToast(mContext, "登录失败,请检查账号、密码后重新尝试");
                        }
                        break;
                    }
                    case 1:
                        // The reply to the registration sent in onLoginOk is only logged, because
                        // routing has already gone ahead without it.
                        Log.e("Login", json);
                        break;
                    case 2: {
                        JSONObject jsonObject = JSONObject.parseObject(json);
                        if (jsonObject.getBooleanValue("success")) {
                            saveLoginInfo();
                            ToastUtil.showShortToast(mContext, "登录成功");
                            String content = jsonObject.getString("otherMsg");
                            Intent intent = new Intent();
                            // otherMsg values 10, 11, 12 or 4, or a true isMultipleEnterprises
                            // preference, open BaiduMainActivity. Otherwise the account jdwl gets
                            // PhBaiduMainActivityWithNewPop and every other account gets
                            // PhBaiduMainActivity.
                            if ("10".equals(content) || "11".equals(content) || "12".equals(content) || "4".equals(content)
                                    || mSharePreference.getBoolean("isMultipleEnterprises", false)) {
                                intent.setClass(mContext, BaiduMainActivity.class);
                            } else if (name.equals("jdwl")) {
                                intent.setClass(mContext, PhBaiduMainActivityWithNewPop.class);
                            } else {
                                intent.setClass(mContext, PhBaiduMainActivity.class);
                            }
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.showShortToast(mContext, "登录失败！未查到该账号！");
                        }
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
                ToastUtil.showShortToast(mContext, "服务异常" + what);
                e.printStackTrace();
            }
        }

        @Override
        public void httpFalseListener(String message, int what) {
            if (what == 1) { // 单车登记失败不影响登录
                return;
            }
            // The request code is appended so the toast shows which step failed.
            ToastUtil.showShortToast(mContext, getString(R.string.error_data) + what);
        }

        @Override
        public void httpNoNetListener(int what) {
            // Shows the same message for every request code when there is no network.
            ToastUtil.showShortToast(mContext, getString(R.string.error_server));
        }
    };

    @Override
    protected void onDestroy() {
        // Cancels a countdown the verify dialog may have started, before the base class removes
        // this screen from the activity list.
        if (countDownTimerUtil != null) {
            countDownTimerUtil.cancel();
            countDownTimerUtil = null;
        }
        super.onDestroy();
    }
}

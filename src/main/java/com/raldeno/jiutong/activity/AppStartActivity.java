/*
 * Runs the splash screen: it fades in the start image, then either asks for privacy consent or,
 * once consent is stored, sends the user to a guide, the login screen or an automatic re-login
 * with saved credentials. Auto-login is a chain of HTTP calls that all report to one shared
 * listener, and the integer request code passed to HttpManager picks the branch that handles each
 * reply. When "isLiangke" is set, the chain checks the account (3), may require SMS verification
 * (4, 5, 6) and then logs in (0). Otherwise it logs in (0) and then asks for the department type
 * (2) to choose the main screen. The name and password fields are set in redirectTo and read by
 * every later step.
 */
package com.raldeno.jiutong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.BaiduMainActivity;
import com.raldeno.jiutong.PhBaiduMainActivity;
import com.raldeno.jiutong.PhBaiduMainActivityWithNewPop;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseApplication;
import com.raldeno.jiutong.dialog.UniversalDialog;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.ServerUrlConstant;
import com.raldeno.jiutong.manager.ServerUrls;
import com.raldeno.jiutong.manager.SharePreferenceManager;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.utils.CountDownTimerUtil;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.utils.WindowSizeUtil;
import com.cyrevo.framework.util.SharedPreferencesUtil;
import com.cyrevo.framework.util.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppStartActivity extends Activity {

    /**
     * Set to this activity in onCreate before any dialog or HTTP call uses it, so the listener and
     * the dialogs all share this context.
     */
    protected Activity mContext;
    /**
     * Holds the consent flag, the routing flags read by redirectTo and the saved credentials for
     * both account kinds.
     */
    public SharePreferenceManager mSharePreference = null;
    protected HttpManager httpManager;
    private IWXAPI api;
    /**
     * Filled only in redirectTo from the saved credentials of the chosen account kind, then reused
     * by checkNeedPhoneVerify, getCodeByUserInfo, logIn and the name checks in the listener.
     */
    private String name;
    /**
     * Plain saved password; logIn hashes and encrypts it on each call, and case 0 grades it with
     * Utility.checkPass.
     */
    private String password;
    /**
     * Only mirrors the dialog choice; onCreate reads the stored "userAgree" preference rather than
     * this field.
     */
    private boolean isUserAgree = false;
    /**
     * Created in case 4 and dismissed and nulled by the cancel button or by a successful code
     * check in case 6, so a second dismiss is skipped.
     */
    private UniversalDialog verifyDialog;
    /**
     * Created on each code request and cancelled and nulled together with verifyDialog.
     */
    private CountDownTimerUtil countDownTimerUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task was only brought forward, for
        // example by relaunching from the home screen, so the splash finishes at once and nothing
        // else in onCreate runs.
        int Cat = getIntent().getFlags();
        if ((Cat & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Registers with the WX API before the layout is built; this happens on every real start,
        // whether or not consent is given.
        regToWx();
        View view = View.inflate(this, R.layout.activity_start, null);
        setContentView(view);
        BaseApplication.getInstance().addActivity(this);
        view.setBackgroundResource(R.mipmap.start);
        mContext = this;
        BaseApplication.getInstance().addActivity(this);
        // Must exist before the animation ends, because the end callback reads "userAgree" from
        // it.
        mSharePreference = new SharePreferenceManager(AppStartActivity.this);
        httpManager = HttpManager.getManager(mContext);
        // StrictMode.ThreadPolicy has existed since API 9; permitAll turns off every thread-policy
        // check for the main thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Fades the start image from 30% to full opacity over 500 ms; routing waits for
        // onAnimationEnd, so the splash always shows for at least that long.
        AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
        aa.setDuration(500);
        view.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                // A missing key reads as false, so a fresh install always gets the consent dialog
                // first.
                if (mSharePreference.getBoolean("userAgree", false)) {
                    // Map and crash-report setup runs only after consent, both here and in the
                    // agree button handler.
                    BaseApplication.getInstance().initMapAndBugly();
                    redirectTo();
                } else {
                    setAgreePrivate();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    private void regToWx() {
        // Creates the WX API handle with the same app id that registerApp uses on the next line;
        // the two must match.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Kept as fields so the clickable text built in setAgreePrivate holds its spans for as long as
     * the dialog shows it.
     */
    SpannableStringBuilder spannableService2;
    SpannableStringBuilder spannableSecret2;
    String msgService = "《用户服务协议》";
    String msgSecret = "《隐私政策》";

    private void setAgreePrivate() {
        // The dialog is screen width minus 180 px wide, sized to its content and shown from the
        // bottom. It is the only route forward until the user taps agree or disagree.
        UniversalDialog secretServiceDialog = new UniversalDialog.Builder(mContext)
                .setContentView(R.layout.layout_secret_service).setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, LinearLayout.LayoutParams.WRAP_CONTENT)
                .setFromBottom(true).create();
        TextView view = (TextView) secretServiceDialog.getView(R.id.ssContent);
        // Both link fragments are built first, because building them also sets LinkMovementMethod
        // on the TextView, which clickable spans need to receive taps.
        spannableService2 = changeTextViewDifferentColor(msgService, new TextClickUserService(), view);
        spannableSecret2 = changeTextViewDifferentColor(msgSecret, new TextClickSecretPolicy(), view);
        // setText must come before the appends, since it replaces everything; the result reads as
        // the notice, the service link, "和", the policy link and a full stop.
        view.setText("　　本应用尊重并保护所有用户的个人隐私权，更有个性化的服务，本应用会按照隐私政策的规定使用和披露您的个人信息。请仔细阅读");
        view.append(spannableService2);
        view.append("和");
        view.append(spannableSecret2);
        view.append("。");
        secretServiceDialog.getView(R.id.mAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUserAgree = true;
                // Saving true makes later launches skip this dialog and go straight to redirectTo
                // from onAnimationEnd.
                mSharePreference.put("userAgree", isUserAgree);
                BaseApplication.getInstance().initMapAndBugly();
                secretServiceDialog.dismiss();
                redirectTo();
            }
        });
        secretServiceDialog.getView(R.id.mDisAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isUserAgree = false;
                // Stores false and closes the app's splash, so the dialog appears again on the
                // next launch.
                mSharePreference.put("userAgree", isUserAgree);
                secretServiceDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Wraps the whole string in a primary-colour span and the given clickable span, each over 0 to
     * length. Exclusive bounds keep later appended text from inheriting either span. It also sets
     * the TextView's movement method as a side effect.
     */
    private SpannableStringBuilder changeTextViewDifferentColor(String fullText, ClickableSpan clickableSpan, TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder(fullText);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
                0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置点击效果
        builder.setSpan(clickableSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Checks the flags in a fixed order, and the first match wins: guide, second guide, guide one,
     * auto-login, then login screen. For example, with "isFirst" missing the user always sees
     * GuideActivity, even if credentials are saved.
     */
    private void redirectTo() {
        Intent i = new Intent();
        // A missing "isFirst" reads as false, so this branch is the default for a new install.
        if (!mSharePreference.getBoolean("isFirst", false)) {
            i.setClass(AppStartActivity.this, GuideActivity.class);
            startActivity(i);
            finish();
        } else if (mSharePreference.getBoolean("twoSystemOk", false)) {
            i.setClass(AppStartActivity.this, GuideTwoActivity.class);
            startActivity(i);
            finish();
        } else if (mSharePreference.getBoolean("selnull", false)) {
            i.setClass(AppStartActivity.this, GuidOneActivity.class);
            startActivity(i);
            finish();
        } else if (Utility.isLogin(mSharePreference)) {
            // The account kind picks the pair of preference keys for the credentials; missing
            // values become empty strings.
            if (mSharePreference.getBoolean("isLiangke", false)) {
                name = mSharePreference.getString("name_liangke", "");
                password = mSharePreference.getString("pasd_liangke", "");
            } else {
                name = mSharePreference.getString("name_beidou", "");
                password = mSharePreference.getString("pasd_beidou", "");
            }
            if (mSharePreference.getBoolean("isLiangke", false)) {
                // Sets the server root for the chosen account kind before any request in the chain
                // is sent.
                ServerUrls.setRoot(true);
            } else {
                ServerUrls.setRoot(false);
            }

            if (mSharePreference.getBoolean("isLiangke", false)) {
                // The "isLiangke" path first checks the account and may require SMS verification;
                // the other path logs in directly.
                checkUserType(name);
            } else {
                logIn(name, password);
            }
        } else {
            // This branch and the guide branches finish the splash so Back does not return to it.
            i.setClass(this, LoginActivity.class);
            startActivity(i);
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * 校验账号，成功后检查是否需要短信验证
     */
    private void checkUserType(String userName) {
        // An empty or null name stops the chain with a toast and leaves the user on the splash
        // screen.
        if (userName == null || userName.equals("")) {
            ToastUtil.showShortToast(this, "登录失败！");
            return;
        }
        // The user name is appended straight to the URL with no body; the reply returns to the
        // listener as request code 3.
        httpManager.postMetd(mContext, StatisticsServerUrls.LOGIN_APP + userName, null, listener, 3, true, mContext.getString(R.string.logining));
    }

    /**
     * 判断账号是否需要短信验证
     *
     * @param userName 用户名
     */
    private void checkNeedPhoneVerify(String userName) {
        if (userName == null || userName.equals("")) {
            ToastUtil.showShortToast(this, "登录失败！");
            return;
        }
        // The reply returns as request code 4, whose branch decides between the SMS dialog and
        // logIn.
        httpManager.postMetd(mContext, StatisticsServerUrls.CHECK_PHONE_VERIFY + userName, null, listener, 4, true, mContext.getString(R.string.logining));
    }

    /**
     * 登录
     */
    private void logIn(String name, String pwd) {
        RequestParams params = new RequestParams();
        params.put("userName", name);
        // The password is MD5-hashed first and then passed through Utility.loginEncrypt; case 0
        // decrypts the reply with the matching Utility.loginDecrypt.
        params.put("pwd", Utility.loginEncrypt(Utility.Md5(pwd)));
        // Unlike the other calls this one uses getMetd with form params; the reply is handled as
        // request code 0.
        httpManager.getMetd(mContext, ServerUrlConstant.APPLOGIN.getMethod(), params, listener, 0, true, mContext.getString(R.string.logining), true);
    }

    private void getDeptType() {
        // Reads the name again from preferences instead of the name field; on this path both come
        // from the same "name_beidou" key.
        String userName = mSharePreference.getString("name_beidou", "");
        if (userName == null || userName.equals("")) {
            ToastUtil.showShortToast(this, "登录失败！");
            return;
        }
        // The reply returns as request code 2, which chooses the main screen.
        httpManager.postMetd(mContext, StatisticsServerUrls.ACCOUNT_TYPE + userName, null, listener, 2, true, mContext.getString(R.string.logining));
    }

    private void getCodeByUserInfo(String userName) {
        if (userName == null || userName.equals("")) {
            ToastUtil.showShortToast(this, "登录失败！");
            return;
        }
        // Asks the server to send an SMS code for the account; the reply returns as code 5 and
        // only shows a toast.
        httpManager.postMetd(mContext, StatisticsServerUrls.SEND_PHONE_CODE + userName, null, listener, 5, true, mContext.getString(R.string.logining));
    }

    private void checkPhoneCode(String phone, String code) {
        if (phone == null || phone.equals("") || code == null || code.equals("")) {
            ToastUtil.showShortToast(this, "登录失败！");
            return;
        }
        // Builds the query by concatenation; with phone P and code 1234 the URL ends in
        // "P&code=1234". The reply returns as code 6.
        httpManager.postMetd(mContext, StatisticsServerUrls.CHECK_PHONE_CODE + phone + "&code=" + code, null, listener, 6, true, mContext.getString(R.string.logining));
    }

    /**
     * One listener serves every request, so each call's request code must match a case below. Code
     * 1 is only logged, and an unlisted code falls through with no effect.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String json, int otherMsg) {
            // Each branch parses its own reply format: codes 2 to 6 expect JSON with fields such
            // as "success", while code 0 expects an encrypted result code.
            switch (otherMsg) {
                case 3:
                    try {
                        if (!json.equals("") && json != null) {
                            JSONObject jsonObject = JSONObject.parseObject(json);
                            boolean success = jsonObject.getBoolean("success");
                            String message = jsonObject.getString("message");
                            if (success) {
                                // A valid account moves to the SMS-verification check, still using
                                // the name loaded in redirectTo.
                                checkNeedPhoneVerify(name);
                            } else {
                                ToastUtil.showShortToast(mContext, message);
                                // Failure opens LoginActivity without finishing the splash, so the
                                // splash stays beneath it in the back stack.
                                Intent i = new Intent(AppStartActivity.this, LoginActivity.class);
                                startActivity(i);
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure or a missing boolean lands here; the toast shows the
                        // request code, for example "服务异常3".
                        ToastUtil.showShortToast(mContext, "服务异常" + otherMsg);
                        Intent i = new Intent(AppStartActivity.this, LoginActivity.class);
                        startActivity(i);
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try {
                        if (!json.equals("") && json != null) {
                            JSONObject jsonObject = JSONObject.parseObject(json);
                            // A false or missing "needPhoneVerify" skips the dialog and logs in
                            // directly.
                            boolean success = jsonObject.getBoolean("needPhoneVerify");
                            String user_phone = jsonObject.getString("user_phone");
                            if (success) {
                                // The dialog cannot be cancelled by Back or an outside tap, so the
                                // user must use its cancel or confirm buttons.
                                verifyDialog = new UniversalDialog.Builder(mContext)
                                        .setContentView(R.layout.login_verify_dialog)
                                        .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, LinearLayout.LayoutParams.WRAP_CONTENT)
                                        .setFromBottom(true).create();
                                verifyDialog.setCancelable(false);
                                verifyDialog.setCanceledOnTouchOutside(false);
                                TextView phoneEt = verifyDialog.getView(R.id.dialog_phone_et);
                                phoneEt.setText(user_phone);
                                EditText codeEt = verifyDialog.getView(R.id.dialog_code_et);
                                TextView verifyCodeTv = verifyDialog.getView(R.id.dialog_get_verify_code_tv);
                                TextView cancel = verifyDialog.getView(R.id.cancel_tv);
                                TextView confirm = verifyDialog.getView(R.id.confirm_tv);
                                verifyCodeTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The number shown in the dialog must be exactly 11
                                        // characters after trimming before a code is requested.
                                        if (phoneEt.getText().toString().trim().length() == 11) {
                                            // Counts down 60000 ms in 1000 ms ticks on the code
                                            // button, giving 60 ticks, and the SMS request goes
                                            // out at the same time.
                                            countDownTimerUtil = new CountDownTimerUtil(verifyCodeTv, 60000, 1000);
                                            countDownTimerUtil.start();
                                            getCodeByUserInfo(name);
                                        } else {
                                            ToastUtil.showShortToast(AppStartActivity.this, "请核实手机号码！");
                                        }
                                    }
                                });
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Cancel also clears the timer and then closes the splash,
                                        // so the user leaves without logging in.
                                        if (verifyDialog != null) {
                                            verifyDialog.dismiss();
                                            verifyDialog = null;
                                        }
                                        if (countDownTimerUtil != null) {
                                            countDownTimerUtil.cancel();
                                            countDownTimerUtil = null;
                                        }
                                        finish();
                                    }
                                });
                                confirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Only a code of exactly 4 characters after trimming is
                                        // sent; anything else shows a toast and keeps the dialog
                                        // open.
                                        if (codeEt.getText().toString().trim().length() == 4) {
                                            checkPhoneCode(user_phone, codeEt.getText().toString());
                                        } else {
                                            ToastUtil.showShortToast(AppStartActivity.this, "请核实验证码！");
                                        }
                                    }
                                });
                            } else {
                                logIn(name, password);
                            }
                        }
                    } catch (Exception e) {
                        ToastUtil.showShortToast(mContext, "服务异常" + otherMsg);
                        Intent i = new Intent(AppStartActivity.this, LoginActivity.class);
                        startActivity(i);
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    try {
                        if (!json.equals("") && json != null) {
                            JSONObject jsonObject = JSONObject.parseObject(json);
                            boolean success = jsonObject.getBoolean("success");
                            String message = jsonObject.getString("message");
                            if (success) {
                                // Both outcomes only show the server message; the dialog and the
                                // countdown stay as they are.
                                ToastUtil.showShortToast(mContext, message + ",请注意查收短信！");
                            } else {
                                ToastUtil.showShortToast(mContext, message);
                            }
                        }
                    } catch (Exception e) {
                        ToastUtil.showShortToast(mContext, "接口异常5");
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    try {
                        if (!json.equals("") && json != null) {
                            JSONObject jsonObject = JSONObject.parseObject(json);
                            boolean success = jsonObject.getBoolean("success");
                            String message = jsonObject.getString("message");
                            if (success) {
                                // A correct code removes the dialog and stops the countdown before
                                // login starts; a wrong code keeps both so the user can try again.
                                if (verifyDialog != null) {
                                    verifyDialog.dismiss();
                                    verifyDialog = null;
                                }
                                if (countDownTimerUtil != null) {
                                    countDownTimerUtil.cancel();
                                    countDownTimerUtil = null;
                                }
                                logIn(name, password);
                            } else {
                                ToastUtil.showShortToast(mContext, message + ",请重新获取！");
                            }
                        }
                    } catch (Exception e) {
                        ToastUtil.showShortToast(mContext, "接口异常6");
                        e.printStackTrace();
                    }
                    break;
                case 0:
                    try {
                        if (json != null && !json.equals("")) {
                            // The body is decrypted to a plain result code, and each known code
                            // below picks an outcome.
                            String resultCode = Utility.loginDecrypt(json);
                            if (resultCode.equals("9631001")) {//登录成功
                                int result = Utility.checkPass(password);
                                // Even after the server accepts the login, a Utility.checkPass
                                // score of 2 or below sends the user to LoginActivity and finishes
                                // the splash.
                                if (result <= 2) {
                                    ToastUtil.showShortToast(mContext, mContext
                                            .getString(R.string.weak_pwd_hint));
                                    Intent intent = new Intent(AppStartActivity.this,
                                            LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                    return;
                                }
                                // For names that Utility.isDanche accepts, a second login is
                                // posted with a device UUID and the name as "carNum", with its
                                // reply as code 1. The name is also set as the push alias.
                                if (Utility.isDanche(name)) {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("mac", Utility.getUUID());
                                    params.put("carNum", name);
                                    params.put("registrationId", "暂无");
                                    RequestParams requestParams = new RequestParams(params);
                                    httpManager.postMetd3(mContext, StatisticsServerUrls.NEW_BASE_URL + "/rest/app/login",
                                            requestParams, listener, 1, true, mContext.getString(R.string.logining));
                                    Set<String> set = new HashSet<>();
                                    set.add(name);
                                    BaseApplication.getInstance().setAlias(set);
                                }
                                // Clears the stored vehicle selections and resets the
                                // statistics-login flag so that the new session starts empty.
                                SharedPreferencesUtil.save(mContext, "selCarNames", "");
                                SharedPreferencesUtil.save(mContext, "cancelCarNames", "");
                                SharedPreferencesUtil.save(mContext, "PhCarNames", "");
                                SharedPreferencesUtil.save(mContext, "isCancel", "f");
                                mSharePreference.put("deptVnames", "");
                                mSharePreference.put("isStatisticsLogin", false);
                                Intent intent = new Intent();
                                // The default here is true, unlike the false used in redirectTo,
                                // so a missing "isLiangke" key takes this branch.
                                if (mSharePreference.getBoolean("isLiangke", true)) {
                                    ToastUtil.showShortToast(mContext, "登录成功");
                                    // Two exact "cur_name" values open CheckVehicleActivity; any
                                    // other value opens BaiduMainActivity.
                                    if (mSharePreference.getString("cur_name", "")
                                            .equals("东营电子押运") || mSharePreference
                                            .getString("cur_name", "").equals("滨州电子押运")) {
                                        intent.setClass(mContext, CheckVehicleActivity.class);
                                    } else {
                                        intent.setClass(mContext, BaiduMainActivity.class);
                                    }
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // The other account kind finishes only after the
                                    // department-type reply in case 2 chooses a screen.
                                    getDeptType();
                                }
                            } else if (resultCode.equals("1002")) {// 账号密码不匹配
                                ToastUtil.showShortToast(mContext, "登录失败,请检查账号、密码后重新尝试");
                                Intent i = new Intent(AppStartActivity.this, LoginActivity.class);
                                startActivity(i);
                            } else if (resultCode.equals("1003")) { ///密码太简单，不合格
                                ToastUtil.showShortToast(mContext, mContext
                                        .getString(R.string.weak_pwd_hint));
                                Intent i = new Intent(AppStartActivity.this, LoginActivity.class);
                                startActivity(i);
                            } else {
                                ToastUtil.showShortToast(mContext, "登录失败,请检查账号、密码后重新尝试");
                                Intent i = new Intent(AppStartActivity.this, LoginActivity.class);
                                startActivity(i);
                            }
                        } else {
                            // An empty reply only shows a toast; the user stays on the splash
                            // screen with no navigation.
                            ToastUtil.showShortToast(mContext, "账号异常，请联系客服反馈！");
                        }
                    } catch (Exception e) {
                        // A decryption or other failure only shows a toast with the request code,
                        // and the splash stays open.
                        ToastUtil.showShortToast(mContext, "服务异常" + otherMsg);
                    }
                    break;
                case 1:
                    // The reply to the extra login for code 1 is logged and nothing else happens.
                    Log.e("Login", json);
                    break;
                case 2:
                    try {
                        if (!json.equals("") && json != null) {
                            JSONObject jsonObject = JSONObject.parseObject(json);
                            boolean isOk = jsonObject.getBoolean("success");
                            if (isOk) {
                                ToastUtil.showShortToast(mContext, "登录成功");
                                String content = jsonObject.getString("otherMsg");
                                Intent intent = new Intent();
                                // These four "otherMsg" values always open BaiduMainActivity; for
                                // other values the "isMultipleEnterprises" flag and then the name
                                // decide the screen.
                                if (content.equals("10") || content.equals("11") || content.equals("12") || content.equals("4")) {
                                    intent.setClass(mContext, BaiduMainActivity.class);
                                } else {
                                    if (mSharePreference.getBoolean("isMultipleEnterprises", false)) {
                                        intent.setClass(mContext, BaiduMainActivity.class);
                                    } else {
                                        // Only the exact name "jdwl" gets the new-pop variant of
                                        // the main screen.
                                        if (name.equals("jdwl")) {
                                            intent.setClass(mContext, PhBaiduMainActivityWithNewPop.class);
                                        } else {
                                            intent.setClass(mContext, PhBaiduMainActivity.class);
                                        }
                                    }
                                }
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtil.showShortToast(mContext, "登录失败！未查到该账号！");
                            }
                        } else {
                            ToastUtil.showLongToast(mContext, "网络异常!请退出应用重进!");
                        }
                    } catch (Exception e) {
                        ToastUtil.showShortToast(mContext, "服务异常" + otherMsg);
                        // The return ends the callback just as break would; the splash stays open
                        // with only a toast.
                        return;
                    }
                    break;
            }
        }

        @Override
        public void httpFalseListener(String message, int otherMsg) {
            // Any failed request, whatever its code, shows the error text with the request code
            // and opens LoginActivity without finishing the splash.
            ToastUtil.showShortToast(mContext, getString(R.string.error_data) + otherMsg);
            Intent i = new Intent(AppStartActivity.this, LoginActivity.class);
            startActivity(i);
        }

        @Override
        public void httpNoNetListener(int otherMsg) {
            // With no network, only a toast appears; no screen opens and the splash stays open.
            ToastUtil.showShortToast(mContext, getString(R.string.error_server));
        }
    };

    //阅读隐私政策
    private class TextClickSecretPolicy extends ClickableSpan {
        //内部类实现并且获取点击事件的处理代码
        @Override
        public void onClick(View widget) {
            // The "type" extra tells UserInformationActivity which document to show; the policy
            // link passes "SECRET".
            Intent intent = new Intent(AppStartActivity.this, UserInformationActivity.class);
            intent.putExtra("type", "SECRET");
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            //去掉下划线
            ds.setUnderlineText(false);
        }
    }

    //阅读用户服务协议
    private class TextClickUserService extends ClickableSpan {
        //内部类实现并且获取点击事件的处理代码
        @Override
        public void onClick(View widget) {
            // Same as the policy link, but passes "SERVICE" to show the service agreement.
            Intent intent = new Intent(AppStartActivity.this, UserInformationActivity.class);
            intent.putExtra("type", "SERVICE");
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            //去掉下划线
            ds.setUnderlineText(false);
        }
    }
}

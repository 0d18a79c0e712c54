/*
 * Shows the signed-in user's profile screen and routes taps on its rows to other screens, web
 * pages or dialogs. Each time the screen starts, onStart asks the server for the user's details,
 * and the shared listener either fills the name, phone and photo views or puts back the "not
 * filled in" placeholders. The fetched personName and phoneNumber are kept in fields because the
 * repair-request page URL built in onClick reuses them. The exit and change-system dialogs both
 * clear stored session flags, the alarm list and the alias set before leaving the screen.
 */
package com.raldeno.jiutong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.BaiduMainActivity;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.base.BaseApplication;
import com.raldeno.jiutong.bean.PersonInfo;
import com.raldeno.jiutong.bill.BillQueryActivity;
import com.raldeno.jiutong.dialog.UniversalDialog;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.SharePreferenceManager;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.utils.WindowSizeUtil;
import com.raldeno.jiutong.view.SMAleartDialog;
import com.cyrevo.framework.util.SharedPreferencesUtil;
import com.cyrevo.framework.util.ToastUtil;

import java.net.URLEncoder;
import java.util.HashSet;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Preference helper created in onCreate; onClick reads the login name from it for the
     * profile-edit URL, while other lookups go through the inherited mSharePreference.
     */
    private SharePreferenceManager sp;
    private ImageView mSettingIV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout and sp are both set before super.onCreate runs, so anything the base class
        // does during its own onCreate finds the views and this helper already in place.
        setContentView(R.layout.activity_myinfo);
        sp = new SharePreferenceManager(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getExtras() {
    }

    @Override
    protected void findView() {
        setTitleText(mContext.getString(R.string.percer_center));
        mSettingIV = findViewById(R.id.ivRight);
        mSettingIV.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        // Fetching in onStart rather than onCreate means the profile is reloaded whenever the
        // screen comes back into view, for example after returning from the edit page.
        getPersonInfo();
        super.onStart();
    }

    private double latitude = 0;
    private double longitude = 0;
    private ImageView picIv;
    private TextView nameTv, telTv;
    private TextView billTv;

    @Override
    protected void setListener() {
        // Views are looked up here, so the response listener must not run before setListener has
        // assigned nameTv, telTv and picIv.
        picIv = findViewById(R.id.iv_photo);
        nameTv = findViewById(R.id.tv_name);
        telTv = findViewById(R.id.tv_tel);
        billTv = findViewById(R.id.tv_bill_query);
        findViewById(R.id.ly_edit).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_jiaofei)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_baoxiu)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_yijian)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_gonggao)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_near)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_other)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_change_system)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_qr_code)).setOnClickListener(this);
        billTv.setOnClickListener(this);
        ((Button) findViewById(R.id.btn_exit)).setOnClickListener(this);
        mSettingIV.setOnClickListener(this);
        // Placeholder text and the default icon are shown until the profile request succeeds; the
        // listener restores these same values on an empty response or a failure.
        nameTv.setText("姓名:未填写");
        telTv.setText("电话:未填写");
        picIv.setImageResource(R.mipmap.no_icon);
        // The bill-query row stays hidden unless the stored login name matches this one exact
        // account name.
        if (mSharePreference.getString("cur_name", "").equals("sampleuser01")) {
            billTv.setVisibility(View.VISIBLE);
        }
        // For either of these two account names, the payment and repair rows and their divider
        // lines are removed from the layout entirely rather than just made invisible.
        if (mSharePreference.getString("cur_name", "").equals("示例账户一") || mSharePreference.getString("cur_name", "").equals("示例账户二")) {
            ((TextView) findViewById(R.id.tv_jiaofei)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_baoxiu)).setVisibility(View.GONE);
            findViewById(R.id.jiaofei_line).setVisibility(View.GONE);
            findViewById(R.id.baoxiu_line).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivRight:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            case R.id.ly_edit:
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("title", mContext.getString(R.string.information_edit));
                intent.putExtra("toUrl", StatisticsServerUrls.NEW_BASE_URL + "/restful/mobile/edit?loginname=" + sp.getString("cur_name", ""));
                startActivity(intent);
                break;
            case R.id.tv_jiaofei:
                startActivity(new Intent(mContext, JiaofeiActivity.class));
                break;
            case R.id.tv_baoxiu:
                String username = mSharePreference.getString("cur_name", "");
                String userpass = mSharePreference.getString("cur_pasd", "");
                String type;
                String deptNum;
                // The user status picks the department number and type sent to the repair page:
                // true gives the stored curNum with type "3", otherwise the shared
                // StatisticsServerUrls.deptNum with type "2".
                if (Utility.getUserStatus(mSharePreference)) {
                    deptNum = mSharePreference.getString("curNum", "");
                    type = "3";
                } else {
                    deptNum = StatisticsServerUrls.deptNum;
                    type = "2";

                }
                // actionType defaults to "1" and becomes "0" only when isLiangke is stored as
                // true; for example, a user whose status is false and isLiangke is false gets
                // type=2 and actionType=1.
                String actionType = "1";
                if (mSharePreference.getBoolean("isLiangke", false)) {
                    actionType = "0";
                }
                try {
                    // Username, password, department number and personName are URL-encoded as
                    // UTF-8 so spaces or non-ASCII names survive in the query string, while
                    // phoneNumber is appended as it is; personName is whatever the last successful
                    // profile load stored, or "" if none has succeeded yet.
                    String toUrl = "file:///android_asset/baoxiu/index.html?username=" + URLEncoder.encode(username, "UTF-8") + "&userpwd=" + URLEncoder.encode(userpass, "UTF-8")
                            + "&type=" + type + "&deptNum=" + URLEncoder.encode(deptNum, "UTF-8") + "&actionType=" + actionType+"&personName="+URLEncoder.encode(personName,"UTF-8")+"&phoneNumber="+phoneNumber;

                    intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("title", mContext.getString(R.string.feedback));
                    intent.putExtra("toUrl", toUrl);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_gonggao:
                ToastUtil.showShortToast(this, "改版中，敬请期待!");
                break;
            case R.id.tv_yijian:
                ToastUtil.showShortToast(this, "改版中，敬请期待!");
                break;
            case R.id.tv_near:
                ToastUtil.showShortToast(this, "改版中，敬请期待!");
                break;
            case R.id.tv_other:
                intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("title", mContext.getString(R.string.other));
                intent.putExtra("toUrl", StatisticsServerUrls.NEW_BASE_URL + "/pages/wxjgk.jsp");
                startActivity(intent);
                break;
            case R.id.btn_exit:
                SMAleartDialog.showSMAleartDialog(mContext, mContext.getString(R.string.prompt), mContext.getString(R.string.sure_to_exit), mContext.getString(R.string.confirm),
                        mContext.getString(R.string.cancel), new SMAleartDialog.SMAleartDialogClick() {
                    @Override
                    public void rightClick() {
                        // Clears the activity stack first, then opens the login or guide screen,
                        // and only then resets the login status and stored selections, so the next
                        // session starts with empty car-name lists, isCancel set to "f" and no
                        // push alias.
                        BaseApplication.getInstance().removeActivityList(BaseApplication.getInstance().mActivityList);
                        goToLoginActivity();
                        BaseApplication.getInstance().setLoginStatus(false);
                        SharedPreferencesUtil.save(mContext, "selCarNames", "");
                        SharedPreferencesUtil.save(mContext, "cancelCarNames", "");
                        SharedPreferencesUtil.save(mContext, "PhCarNames", "");
                        SharedPreferencesUtil.save(mContext, "isCancel", "f");
                        mSharePreference.put("isMultipleEnterprises", false);
                        mSharePreference.put("isVehicleDriverStatus", false);
                        SharedPreferencesUtil.saveSet(mContext, "jp", null);
                        BaiduMainActivity.mBaojingList.clear();
                        BaseApplication.getInstance().setAlias(new HashSet<String>());
                    }

                    @Override
                    public void leftClick() {

                    }
                });
                break;

            case R.id.tv_bill_query:
                startActivity(new Intent(mContext, BillQueryActivity.class));
                break;
            case R.id.tv_change_system:

                final UniversalDialog platformDialog = new UniversalDialog.Builder(mContext)
                        .setContentView(R.layout.layout_platform_convert)
                        .setWidthHeight(WindowSizeUtil.getWidth(mContext) - 180, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setFromBottom(true)
                        .create();
                platformDialog.setOnClickListener(R.id.platform_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Platform switching clears the same activity list, alarm list, enterprise
                        // and driver flags and alias as logging out, but it also resets
                        // refuseVersionUpdate to "0" and leaves the login status untouched before
                        // opening GuidOneActivity.
                        BaseApplication.getInstance().removeActivityList(BaseApplication.getInstance().mActivityList);
                        BaiduMainActivity.mBaojingList.clear();
                        mSharePreference.put("isMultipleEnterprises", false);
                        mSharePreference.put("isVehicleDriverStatus", false);
                        mSharePreference.put("refuseVersionUpdate", "0");
                        BaseApplication.getInstance().setAlias(new HashSet<String>());
                        Intent intent = new Intent(mContext, GuidOneActivity.class);
                        startActivity(intent);
                        platformDialog.dismiss();

                    }
                });
                platformDialog.setOnClickListener(R.id.platform_cancel, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        platformDialog.dismiss();

                    }
                });

                break;
            case R.id.tv_qr_code:
                startActivity(new Intent(mContext, QrCodeActivity.class));
                break;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    private String personName = "";
    private String phoneNumber = "";

    // Fills the profile views from the personal information response
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {


        @Override
        public void httpSuccessListener(String res, int type) {
            // A non-empty body that reports success as false leaves the views exactly as they are,
            // usually still the placeholders set in setListener.
            if (res != null && !res.equals("")) {
                JSONObject jsonData = JSONObject.parseObject(res);
                boolean isSuccess = jsonData.getBoolean("success");
                if (isSuccess) {
                    // The profile is parsed from the "value" string inside the outer JSON object,
                    // so the server's success flag and the user data come in two separate layers.
                    PersonInfo info = Utility.getJsonParseObject(jsonData.getString("value"), PersonInfo.class);
                    // personName falls back to "" when the server sends no username, which keeps
                    // the URLEncoder call in the repair case from receiving null.
                    personName = info.getUsername() != null ? info.getUsername() : "";
                    nameTv.setText(mContext.getString(R.string.name, info.getUsername()));
                    phoneNumber = info.getPhonenumber();
                    telTv.setText(mContext.getString(R.string.tel, info.getPhonenumber()));
                    // The picture path from the server is joined to the base URL with ".jpg"
                    // appended; a path of "/img/a" becomes NEW_BASE_URL + "/img/a.jpg".
                    headerIu.showImage(StatisticsServerUrls.NEW_BASE_URL + info.getPicture() + ".jpg", picIv);
                }
            } else {
                nameTv.setText("姓名:未填写");
                telTv.setText("电话:未填写");
                picIv.setImageResource(R.mipmap.no_icon);
            }

        }


        @Override
        public void httpFalseListener(String res, int type) {
            nameTv.setText("姓名:未填写");
            telTv.setText("电话:未填写");
            picIv.setImageResource(R.mipmap.no_icon);
            ToastUtil.showShortToast(mContext, getString(R.string.error_data));
        }

        @Override
        public void httpNoNetListener(int type) {
            nameTv.setText("姓名:未填写");
            telTv.setText("电话:未填写");
            picIv.setImageResource(R.mipmap.no_icon);
            ToastUtil.showShortToast(mContext, getString(R.string.error_server));
        }

    };

    private void goToLoginActivity() {
        Intent intent = new Intent();
        // twoSystemOk sends the user to GuideTwoActivity instead of the login screen; either way,
        // this activity is finished after the new one is started.
        if (mSharePreference.getBoolean("twoSystemOk", false)) {
            intent.setClass(MyInfoActivity.this, GuideTwoActivity.class);
            finish();
        } else {
            intent.setClass(MyInfoActivity.this, LoginActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Sends the stored login name as loginName on a GET request to getInformation; the URL ends
     * with "?" and the request params supply the query, and the result always arrives at the
     * shared listener with request type 0.
     */
    private void getPersonInfo() {
        RequestParams rparams = new RequestParams();
        rparams.put("loginName", mSharePreference.getString("cur_name", ""));
        httpMager.getMetd(mContext, StatisticsServerUrls.NEW_BASE_URL + "/restful/mobile/getInformation?", rparams, listener, 0, true, mContext.getString(R.string.logining), true);
    }
}

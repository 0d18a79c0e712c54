/*
 * Hosts the vehicle inspection web page in a Tencent X5 WebView with a progress bar. It also sets
 * up a header whose right icon opens MyInfoActivity, and a double back press exits the app. While
 * finding views it reads the installed versionCode and asks the server for the latest APK of type
 * 10. The listener compares the two and records whether an update is pending under the "isNotice"
 * preference. When the server's code is higher, it also shows an update dialog. mLocalVersion is
 * the state shared between the request and its reply, so it is set before the request goes out.
 */
package com.raldeno.jiutong.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.base.BaseApplication;
import com.raldeno.jiutong.bean.VersionData;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.view.VersionUpdate;
import com.cyrevo.framework.util.ToastUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

/**
 * @Description: 车辆检查
 */

public class CheckVehicleActivity extends BaseActivity implements View.OnClickListener {
    private WebView checkVehicleWebView;//车辆检查页面
    private ProgressBar bar; //加载进度条
    //头部
    private LinearLayout btnBack;//返回按钮
    private TextView tvTitle;//中间标题
    private ImageView ivRight;//右侧标题
    /**
     * Created anew on each version check and used by the response listener to show the update
     * dialog.
     */
    private VersionUpdate mVersionUpdate;
    private int mLocalVersion;
    /**
     * Set by the first back press; once true, the next back press exits the application, and
     * nothing in this class resets it.
     */
    private boolean mBack = false;//双击退出

    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_check_vehicle);
        super.onCreate(savedInstanceState);
    }

    protected void findView() {
        //头部
        btnBack = findViewById(R.id.btnBack);
        // The header's back button is hidden; back-key handling is done in onKeyDown instead.
        btnBack.setVisibility(View.GONE);
        tvTitle = findViewById(R.id.vTitle);
        tvTitle.setText(mContext.getResources().getString(R.string.vehicle_web));
        tvTitle.setVisibility(View.VISIBLE);
        ivRight = findViewById(R.id.ivRight);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setOnClickListener(this);

        bar = findViewById(R.id.cvProgressBar);
        checkVehicleWebView = findViewById(R.id.checkVehicleWebView);
        // Clearing the cache before loading means the page is fetched again each time the views
        // are set up.
        checkVehicleWebView.clearCache(true);

        checkVehicleWebView.getSettings().setJavaScriptEnabled(true);//允许JS编译
        checkVehicleWebView.getSettings().setAllowFileAccess(true);//开启便开JS访问sd卡权限
        checkVehicleWebView.getSettings().setSupportZoom(true);//支持放大缩小
        checkVehicleWebView.getSettings().setDatabaseEnabled(true);//开始缓存
        checkVehicleWebView.getSettings().setAllowFileAccess(true);//允许出处WebView加载本地文件
        checkVehicleWebView.getSettings().setDomStorageEnabled(true);
        checkVehicleWebView.loadUrl(StatisticsServerUrls.VEHICLE_CHECK);

        checkVehicleWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar is hidden. Any lower value shows it again if hidden and sets its
                // progress, e.g. after 100 hides it, a later 30 shows it at 30.
                if (progress == 100) {
                    bar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }
        });

        // The version check runs after the views exist, so the update dialog appears over the web
        // page.
        getAppVersionByPackageInfo();
    }

    @Override
    protected void getExtras() {
    }

    @Override
    protected void setListener() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivRight:
                startActivity(new Intent(mContext, MyInfoActivity.class));
                break;
        }
    }

    /**
     * 账户双击退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the ACTION_DOWN of the back key is consumed; other actions and keys fall
                // through to the default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // First press shows the exit hint and arms mBack; a second press calls
                    // BaseApplication exit.
                    if (!mBack) {
                        ToastUtil.showShortToast(mContext, mContext.getString(R.string.exit_notice));
                        mBack = true;
                    }else {
                        BaseApplication.getInstance().exit();
                    }
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取本地app当中MainifestAndroid配置文件中的版本号
     */
    private void getAppVersionByPackageInfo() {
        // Built before the request so the response listener has an instance to show the dialog
        // with.
        mVersionUpdate = new VersionUpdate(mContext, true, "0");
        PackageInfo packageInfo = null;
        try {
            packageInfo =
                    getApplicationContext().getPackageManager()
                            .getPackageInfo(getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Stored before the request is sent so the listener can compare it when the reply arrives.
        mLocalVersion = packageInfo.versionCode;
        RequestParams params = new RequestParams();
        params.put("type", 10);
        // The 1 passed here is the count value the listener checks to treat the reply as a version
        // check.
        httpMager.getMetd(mContext, StatisticsServerUrls.NEW_BASE_URL + "/rest/app/updateApk", params, listener, 1,
                true, mContext.getString(R.string.logining), true);
    }

    /**
     * 请求监听
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String string, int count) {
            Log.e("TAG", "httpSuccessListener: " + string);
            // Only replies with count 1 are handled; any other count is ignored.
            if (count == 1) {//查询是否更新
                // Empty text or an empty JSON array means no version record, so isNotice is set
                // false.
                if (!string.equals("") && !string.equals("[]")) {
                    List<VersionData> list = Utility.getJsonParseArray(string, VersionData.class);
                    // A parsed list with no entries returns without touching isNotice, unlike the
                    // empty-text case above.
                    if (list.size() == 0) {
                        return;
                    }
                    VersionData data = list.get(0);
                    // Only the first entry is used. E.g. local versionCode 5 against apk_code 6
                    // sets isNotice true and offers a download built from NEW_BASE_URL plus
                    // apk_path, while 6 against 6 sets it false.
                    if (mLocalVersion < data.getApk_code()) {//需要更新
                        mSharePreference.put("isNotice", true);
                        mVersionUpdate.showDifferentDialog(mContext, 0, mContext.getString(R.string.updata_version,
                                data.getApk_version()), mContext.getString(R.string.updata_now),
                                mContext.getString(R.string.cancel), StatisticsServerUrls.NEW_BASE_URL +
                                        data.getApk_path());
                    } else {
                        mSharePreference.put("isNotice", false);
                    }
                } else {
                    mSharePreference.put("isNotice", false);
                }
            }
        }

        @Override
        public void httpFalseListener(String string, int count) {
            // Failure and no-network replies only show a toast and leave isNotice as it was.
            ToastUtil.showShortToast(mContext, getString(R.string.error_data));
        }

        @Override
        public void httpNoNetListener(int count) {
            ToastUtil.showShortToast(mContext, getString(R.string.error_server));
        }
    };
}

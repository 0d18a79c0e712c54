/*
 * Settings screen with three actions: clearing the app cache and reporting how much was freed,
 * checking the server for a newer APK, and opening the about page in WebViewActivity. onCreate
 * reads the installed versionCode and versionName. The version-check listener later compares these
 * with the first entry returned by the update endpoint. Tapping the update row sends that request.
 * The listener then either shows the download dialog through the VersionUpdate built in onCreate,
 * or shows a toast saying the app is current.
 */
package com.raldeno.jiutong.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.VersionData;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.utils.DataCleanManager;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.view.SMAleartDialog;
import com.raldeno.jiutong.view.VersionUpdate;
import com.cyrevo.framework.util.ToastUtil;

import java.util.List;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SettingActivity.class.getSimpleName();

    /**
     * Keeps this default when measuring the cache throws, so the dialog reports it instead of a
     * real size.
     */
    private String cacheSize = "0.0kb";
    private String localName;
    /**
     * Stays 0 if the package lookup fails, in which case any positive server apk_code counts as
     * newer.
     */
    private int localVersion;
    VersionUpdate upDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        super.onCreate(savedInstanceState);

        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            localVersion = info.versionCode;
            localName = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }

        // Created once here and reused by the version-check listener to show the update dialog.
        upDate = new VersionUpdate(mContext, true, "0");// 版本更新

    }

    @Override
    protected void getExtras() {
    }

    @Override
    protected void findView() {
        setTitleText(mContext.getString(R.string.setting));

    }

    @Override
    protected void setListener() {
        ((TextView) findViewById(R.id.tv_clear)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_updata)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_about_us)).setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear:
                try {
                    // Measured before clearing so the dialog reports the amount removed. A later
                    // failed measurement leaves the previous value in the field, and that value is
                    // shown again.
                    cacheSize = DataCleanManager.getTotalCacheSize(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DataCleanManager.clearAllCache(mContext);

                // Both button callbacks are empty, so neither button triggers anything further.
                SMAleartDialog.showSMAleartDialogWithNoCancelBtn(mContext, mContext.getString(R.string.prompt),
                        mContext.getString(R.string.clear_end, cacheSize), mContext.getString(R.string.confirm), mContext.getString(R.string.cancel),
                        new SMAleartDialog.SMAleartDialogClick() {
                            @Override
                            public void leftClick() {
                            }

                            @Override
                            public void rightClick() {
                            }
                        });

                break;

            // 版本更新
            case R.id.tv_updata:
                getVersionInfo();
                break;

            case R.id.tv_about_us:

                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("title", mContext.getString(R.string.about_us));
                // The about page is served from the same base URL as the update endpoint.
                intent.putExtra("toUrl", StatisticsServerUrls.NEW_BASE_URL + "/pages/aboutus.jsp");
                startActivity(intent);

                break;

        }
    }

    /**
     * 版本更新
     */
    private void getVersionInfo() {
        RequestParams params = new RequestParams();
        params.put("type", 1);

        // The listener ignores the request code, so it serves only this call.
        httpMager.getMetd(mContext, StatisticsServerUrls.NEW_BASE_URL + "/rest/app/updateApk", params, listener, 0, true,
                mContext.getString(R.string.logining), true);
    }

    /**
     * 监听回调
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

        @Override
        public void httpSuccessListener(String result, int requestCode) {
            // A null or empty body produces no feedback at all.
            if (result != null && !result.equals("")) {
                List<VersionData> listData = Utility.getJsonParseArray(result, VersionData.class);
                // An empty array is treated as already up to date, and the toast shows the locally
                // installed versionName.
                if (listData.size() == 0) {
                    ToastUtil.showShortToast(mContext, mContext.getString(R.string.version_is_latest) + localName);
                    return;
                }
                VersionData data = listData.get(0);
                // Compares integer version codes, not version-name strings. For example, local 12
                // against server apk_code 13 opens the update dialog, while 13 against 13 falls to
                // the else branch. The download URL is the base URL with the server's relative
                // apk_path appended.
                if (localVersion < data.getApk_code()) {
                    upDate.showDifferentDialog(mContext, 0, mContext.getString(R.string.updata_version, data.getApk_version()),
                            mContext.getString(R.string.updata_now), mContext.getString(R.string.cancel), StatisticsServerUrls.NEW_BASE_URL + data.getApk_path());
                } else {
                    // This toast shows the server's version name, not the local one.
                    ToastUtil.showShortToast(mContext, mContext.getString(R.string.version_is_latest) + data.getApk_version());
                }
            }
        }

        @Override
        public void httpFalseListener(String result, int requestCode) {
            ToastUtil.showShortToast(mContext, getString(R.string.error_data));

        }

        @Override
        public void httpNoNetListener(int requestCode) {
            ToastUtil.showShortToast(mContext, getString(R.string.error_server));
        }
    };
}

/*
 * Shows the driver check video page in an Android WebView, logging in through URL parameters built
 * from the stored account name and password. It records when a page has finished loading, so that
 * pausing the activity can ask the page to stop its videos. It also tears the WebView down on
 * destroy.
 */
package com.raldeno.jiutong.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.utils.Utility;

public class DriverCheckActivity extends BaseActivity {
    private String name;
    private String password;
    private WebView driverVideoWv;
    private boolean isFinished = false;

    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_driver_check);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView() {
        setTitleText(mContext.getString(R.string.driver_check));
        driverVideoWv = findViewById(R.id.driverVideoWv);

        WebSettings webSettings = driverVideoWv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);

        name = mSharePreference.getString("name_beidou", "");
        password = mSharePreference.getString("pasd_beidou", "");
        // The name is sent Base64-encoded and the password as an MD5 hash, followed by
        // StatisticsServerUrls.deptNum; empty strings are used when nothing is stored.
        String url = StatisticsServerUrls.DRIVER_CHECK_VIDEO + "?username="
                + Utility.convertToBase64(name) + "&pwd=" + Utility.Md5(password)
                + "&companyNum=" + StatisticsServerUrls.deptNum;
        driverVideoWv.loadUrl(url);

        driverVideoWv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Set when a page finishes and never cleared; onPause checks it so the script call
                // is only made once a page has loaded.
                isFinished = true;
            }
        });
    }

    @Override
    protected void getExtras() {
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isFinished) {
            // Posted to the view's queue rather than run inline; it calls stopAllVideo as defined
            // by the loaded page.
            driverVideoWv.post(() -> driverVideoWv.loadUrl("javascript:stopAllVideo()"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing, hiding and emptying the cache come before destroy, and the field is nulled
        // afterwards so this teardown cannot run on the destroyed view again.
        if (driverVideoWv != null) {
            driverVideoWv.clearView();
            driverVideoWv.setVisibility(View.GONE);
            driverVideoWv.clearCache(true);
            driverVideoWv.destroy();
            driverVideoWv = null;
        }
    }
}

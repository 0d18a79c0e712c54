/*
 * Shows either the privacy page or the service-terms page in a WebView, chosen by the "type"
 * extra. "SECRET" selects the privacy page and its title; any other value selects the terms page
 * and its title. Both page URLs pass through ServerUrls.rewrite before loading.
 */
package com.raldeno.jiutong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;

/**
 * 平台使用条款和隐私政策界面
 */
public class UserInformationActivity extends BaseActivity {
    private WebView mWebView;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_information);
        super.onCreate(savedInstanceState);
        mWebView = findViewById(R.id.mWebView);
        // The intent field is assigned only in findView, so a page loads here only if findView has
        // already run by this point.
        if (intent != null) {
            if (intent.getStringExtra("type").equals("SECRET")) {
                mWebView.loadUrl(com.raldeno.jiutong.manager.ServerUrls.rewrite("http://203.0.113.24:9998/AppService/pages/secret.html"));
            } else {
                mWebView.loadUrl(com.raldeno.jiutong.manager.ServerUrls.rewrite("http://203.0.113.24:9998/AppService/pages/service.html"));
            }
        }
    }

    @Override
    protected void getExtras() {

    }

    @Override
    protected void findView() {
        intent = getIntent();
        if (intent != null) {
            if (intent.getStringExtra("type").equals("SECRET")) {
                setTitleText(mContext.getString(R.string.secret));
            } else {
                setTitleText(mContext.getString(R.string.service));
            }
        }
    }

    @Override
    protected void setListener() {

    }


}

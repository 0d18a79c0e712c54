/*
 * Opens the loading page in a plain Android WebView with JavaScript enabled. All setup is done in
 * onCreate, and findView, getExtras and setListener stay empty. The nested client keeps link
 * navigation inside the same WebView.
 */
package com.raldeno.jiutong.activity;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;

/**
 * 东营装车页
 */
public class DongYingLoadingCardActivity extends BaseActivity {
    /**
     * The fixed page address is passed through ServerUrls.rewrite before it is loaded.
     */
    private String url = com.raldeno.jiutong.manager.ServerUrls.rewrite("http://203.0.113.24:8589/web.mnt/view/bzmsupervise/mobile/index.jsp");

    private String myTitle = "";
    private ProgressBar bar;
    private WebView loadingCardWebView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dong_ying_loading_card);
        super.onCreate(savedInstanceState);
        loadingCardWebView = findViewById(R.id.loading_card_view);
        loadingCardWebView.loadUrl(url);
        loadingCardWebView.getSettings().setJavaScriptEnabled(true);
        loadingCardWebView.setVerticalScrollBarEnabled(false);//设置右侧滚动条
        loadingCardWebView.setWebViewClient(new YunDanClient());
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void getExtras() {
    }

    @Override
    protected void setListener() {
    }


    public class YunDanClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            int version = Build.VERSION.SDK_INT;
            // Below API 26 the client loads the link itself and returns true. From 26 on it
            // returns false so the WebView loads it. Either way, navigation stays in this view.
            if (version < 26) {
                view.loadUrl(url);
                return true;
            }
            return false;
        }
    }
}

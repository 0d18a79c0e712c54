/*
 * Shows live or recorded video for one vehicle in a WebView page. getExtras reads the plate, the
 * type and, for playback, the time range. findView then builds the page URL from those values and
 * the stored login name and password, and loads it. Once the page has reported that it finished
 * loading, onPause asks it to stop playback, and onDestroy tears the WebView down.
 */
package com.raldeno.jiutong.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.manager.StatisticsServerUrls;
import com.raldeno.jiutong.utils.Utility;

/**
 * 历史视频
 */
public class HistoryVideoActivity extends BaseActivity {

    private WebView historyVideoWebView;
    //车牌号
    private String mCarNum;
    private TextView tvTitle;
    // 页面是否加载完成
    private boolean isFinished = false;
    // 1是实时视频 2是回放
    private int mType = 1;
    /**
     * Both times stay empty unless type is 2, so live requests carry empty time parameters.
     */
    private String startTime = "";
    private String endTime = "";
    private String name;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_history_video);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void findView() {
        tvTitle = findViewById(R.id.vTitle);
        // mCarNum comes from getExtras, which must run before findView for the title and URL to
        // carry the plate.
        tvTitle.setText(mCarNum);
        tvTitle.setVisibility(View.VISIBLE);
        historyVideoWebView = findViewById(R.id.historyVideoWebView);
        WebSettings webSettings = historyVideoWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        name = mSharePreference.getString("name_beidou", "");
        password = mSharePreference.getString("pasd_beidou", "");
        // The name goes through Utility.convertToBase64 and the password through Utility.Md5. For
        // example, plate A1 with type 1 gives a URL ending in
        // ?carNum=A1&username=…&pwd=…&startTime=&endTime=&type=1.
        String url = StatisticsServerUrls.HY_HISTORY_WEB_VIDEO + "?carNum=" + mCarNum
                + "&username=" + Utility.convertToBase64(name) + "&pwd=" + Utility.Md5(password)
                + "&startTime=" + startTime + "&endTime=" + endTime + "&type=" + mType;
        historyVideoWebView.loadUrl(url);
        // isFinished becomes true on the first finished page and is never reset.
        historyVideoWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isFinished = true;
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getExtras() {
        mCarNum = mContext.getIntent().getStringExtra("carNum");
        mType = mContext.getIntent().getIntExtra("type", 1);
        // For any type other than 2, the time range is never read from the intent.
        if (mType == 2) {
            startTime = mContext.getIntent().getStringExtra("startTime");
            endTime = mContext.getIntent().getStringExtra("endTime");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The stop script is sent only after the page has loaded. Posting it runs the call through
        // the WebView's own message queue.
        if (isFinished) {
            historyVideoWebView.post(() -> {
                historyVideoWebView.loadUrl("javascript:stop_h_all()");
            });
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // The field is set to null after destroy, so a repeated onDestroy skips the teardown.
        if (null != historyVideoWebView) {

            historyVideoWebView.clearView();
            historyVideoWebView.setVisibility(View.GONE);
            historyVideoWebView.clearCache(true);
            historyVideoWebView.destroy();
            historyVideoWebView = null;
        }
    }
}

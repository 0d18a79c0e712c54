/*
 * Shows a vehicle's video or map page in a WebView. The page is loaded from a GET URL carrying the
 * car number, stored credentials and the position data passed in the intent. getExtras reads and
 * formats the intent values. findView relies on those values to build the URL after it configures
 * the WebView and wipes its cache. The base URL is chosen from a stored flag and the static
 * department number. The page-finished callback sets isFinished, onPause asks the page to stop
 * playback only once that flag is set, and onDestroy tears the WebView down.
 */
package com.raldeno.jiutong.activity;

import android.content.Context;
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
 * 网站视频
 */
public class WebVideoActivity extends BaseActivity {
    private WebView videoWeb;
    private String mCarNum;
    private String name;
    private String password;
    private TextView tvTitle;
    /**
     * Only onPageFinished sets this flag. It keeps stop_all from being sent to a page that has not
     * finished loading.
     */
    private boolean isFinished = false;
    private String time;
    private String speed;
    private String location;
    private String lat;
    private String lng;
    private String dire;

    private TextView urlTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_video);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getExtras() {
        mCarNum = getIntent().getStringExtra("carNum");
        time = getIntent().getStringExtra("time");
        speed = getIntent().getStringExtra("speed");
        // The speed extra must parse as a double. It is reformatted to two decimals before it goes
        // into the URL, for example "12.345" becomes "12.35".
        speed = String.format("%.2f", Double.valueOf(speed));
        location = getIntent().getStringExtra("location");
        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");
        dire = getIntent().getStringExtra("dire");
    }

    @Override
    protected void findView() {
        tvTitle = findViewById(R.id.vTitle);
        tvTitle.setText(mContext.getResources().getString(R.string.video_web));
        tvTitle.setVisibility(View.VISIBLE);
        videoWeb = findViewById(R.id.videoWebView);
        // Removes these three bridge names from the WebView, because JavaScript is enabled just
        // below.
        videoWeb.removeJavascriptInterface("searchBoxJavaBridge_");
        videoWeb.removeJavascriptInterface("accessibility");
        videoWeb.removeJavascriptInterface("accessibilityTraversal");
        WebSettings webSettings = videoWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(false);
        // Clears the cache, history, form data and SSL choices and forces LOAD_NO_CACHE before the
        // first load, so every visit fetches the page fresh.
        resetWebView(this, videoWeb);

        // The isLiangke flag picks both the credential pair and the base URL. When the flag is
        // false, the static deptNum decides between the map page and the plain video page.
        if (mSharePreference.getBoolean("isLiangke", false)) {
            name = mSharePreference.getString("name_liangke", "");
            password = mSharePreference.getString("pasd_liangke", "");
            String newUrl = StatisticsServerUrls.KW_WEB_VIDEO_MAP;
            // The name is passed through Utility.convertToBase64 and the password through
            // Utility.Md5 before both are appended as query parameters. Every other value is
            // appended exactly as received.
            newUrl += "?carNum=" + mCarNum + "&username=" + Utility.convertToBase64(name) + "&pwd=" + Utility.Md5(password);
            newUrl += "&time="+time+"&speed="+speed+"&location="+location+"&lat="+lat+"&lng="+lng+"&dire="+dire;
            videoWeb.loadUrl(newUrl);
        } else {
            name = mSharePreference.getString("name_beidou", "");
            password = mSharePreference.getString("pasd_beidou", "");
            // deptNum is checked for null first because equals is called on it.
            if (StatisticsServerUrls.deptNum!=null&&StatisticsServerUrls.deptNum.equals("fb017e93488788a80148bb0db2e51242")){
                String newUrl = StatisticsServerUrls.HY_WEB_VIDEO_MAP;
                newUrl += "?carNum=" + mCarNum + "&username=" + Utility.convertToBase64(name) + "&pwd=" + Utility.Md5(password);
                newUrl += "&time="+time+"&speed="+speed+"&location="+location+"&lat="+lat+"&lng="+lng+"&dire="+dire;
                videoWeb.loadUrl(newUrl);
            }else{
                String newUrl = StatisticsServerUrls.HY_WEB_VIDEO;
                newUrl += "?carNum=" + mCarNum + "&username=" + Utility.convertToBase64(name) + "&pwd=" + Utility.Md5(password);
                newUrl += "&time="+time+"&speed="+speed+"&location="+location+"&lat="+lat+"&lng="+lng+"&dire="+dire;
                videoWeb.loadUrl(newUrl);
            }
        }


        // Marks the page as loaded, which later allows onPause to call into its script.
        videoWeb.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);

                isFinished = true;

            }
        });
    }

    /**
     * Static, so it works on whatever WebView it is given without touching activity state.
     */
    public static void resetWebView(Context context,WebView webView) {
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.clearSslPreferences();
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // stop_all must be defined by the loaded page. The call is posted to the WebView's message
        // queue rather than run inline during onPause.
        if (isFinished){
            videoWeb.post(() -> {

                videoWeb.loadUrl("javascript:stop_all()");
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any load and turns off JavaScript before destroy. The null check covers a view
        // that was never assigned.
        if (videoWeb !=null) {
            videoWeb.stopLoading();
            videoWeb.getSettings().setJavaScriptEnabled(false);
            videoWeb.clearHistory();
            videoWeb.removeAllViews();
            videoWeb.destroy();
        }
    }
}

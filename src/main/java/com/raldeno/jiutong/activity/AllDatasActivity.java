/*
 * Shows a statistics web page in a WebView and lets that page's script open the native statistics
 * screen. onCreate turns on JavaScript, registers a Test instance under the script name "data",
 * loads url and then installs MyWebViewClient. When the page calls data.jump(), Test starts
 * StatisticsActivity from the context it was given.
 */
package com.raldeno.jiutong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.raldeno.jiutong.R;

public class AllDatasActivity extends AppCompatActivity {
    /**
     * The address is passed through ServerUrls.rewrite once, when the activity instance is built,
     * and stays fixed for that instance.
     */
    String url = com.raldeno.jiutong.manager.ServerUrls.rewrite("http://stats.example/restful/stats/queryAll?type=1&comapny_num=COMPANY_NUM_PLACEHOLDER");
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_datas);


        webView = findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        // Only methods marked @JavascriptInterface, here jump, can be called from the page, as
        // window.data.jump().
        webView.addJavascriptInterface(new Test(this), "data");
        webView.loadUrl(url);

        webView.setWebViewClient(new MyWebViewClient());
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning false keeps every link the page navigates to inside this WebView rather
            // than handing it to another app.
            return false;

        }


    }


    public class Test {
        private Context mContext;

        public Test(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        public void jump() {
            Log.d("sssssssss", "shuangji");

            Intent intent = new Intent(mContext, StatisticsActivity.class);
            mContext.startActivity(intent);
        }

    }

}

/*
 * Shows a server-hosted page full screen in a WebView, with JavaScript on and no vertical
 * scrollbar. The nested client keeps link clicks inside the same view instead of handing them to
 * another app. The findView, getExtras and setListener hooks are left empty because onCreate wires
 * the single view directly.
 */
package com.raldeno.jiutong.activity.videoactivity;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;

public class OutProvinceActivity extends BaseActivity {
    private WebView securityDefenseWebView;
    /**
     * The address is built once, when the activity is constructed, by passing a fixed address
     * through ServerUrls.rewrite.
     */
    private String url=com.raldeno.jiutong.manager.ServerUrls.rewrite("http://203.0.113.24:9998/AppService/pages/government/provincialcars.jsp");

    @Override
    protected void findView() {

    }

    @Override
    protected void getExtras() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class already has this content view
        // when its own onCreate runs.
        setContentView(R.layout.activity_out_province);
        super.onCreate(savedInstanceState);
        securityDefenseWebView = findViewById(R.id.security_defense_view);

        securityDefenseWebView.loadUrl(url);
        securityDefenseWebView.getSettings().setJavaScriptEnabled(true);
        securityDefenseWebView.setVerticalScrollBarEnabled(false);
        securityDefenseWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        securityDefenseWebView.setWebViewClient(new SecurityDefenseClient());
    }

    public class SecurityDefenseClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Below API 26 the client loads the link in this same view and returns true to claim
            // it. From API 26 on it returns false so the WebView loads the link itself, and either
            // way navigation stays in the app.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                view.loadUrl(url);
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    protected void setListener() {

    }
}

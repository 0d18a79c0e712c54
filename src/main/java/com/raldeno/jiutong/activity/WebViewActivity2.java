/*
 * Hosts a web page inside an HTML5WebView that is added to the webView_layout container, with the
 * page title and address taken from the "title" and "toUrl" intent extras. After the base create
 * step has filled the fields, onCreate restores any saved web state and then loads the address. On
 * SDK levels above 14, pause and resume are passed on to the web view. The back key first closes a
 * full-screen custom view, then steps back in page history, and only then finishes. onDestroy
 * unregisters from EventBus and tears the web view down.
 */
package com.raldeno.jiutong.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.view.HTML5WebView;

import org.greenrobot.eventbus.EventBus;

public class WebViewActivity2  extends BaseActivity {

    /**
     * Created in findView and set to null in onDestroy, so the lifecycle methods check it before
     * use.
     */
    private HTML5WebView mWebView = null;
    private final static int PHOTO_FROM_PHONE_WITH_DATA = 1; // 从手机相册选择
    private final static int CAMERA_WITH_DATA = 2;// 照相

    private String mTitle = "";
    private String mToUrl = "";
    private LinearLayout webViewLayout;
    private TextView mTitleTxt;

    /**
     * True when onPause had to close a full-screen custom view, so the web view's pause is posted
     * instead of run at once. onResume clears it.
     */
    private boolean toRunnable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and mWebView and mTitleTxt are used right after
        // it, so the base create step must already have run getExtras and findView.
        setContentView(R.layout.activity_webview);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // This restores the page history, but showWebViewInfo below still loads mToUrl
            // afterwards.
            mWebView.restoreState(savedInstanceState);
        }
        showWebViewInfo();
    }
    @Override
    protected void setListener() {
    }
    @Override
    protected void findView() {
        mTitleTxt = findViewById(R.id.vTitle);
        webViewLayout = findViewById(R.id.webView_layout);

        mWebView = new HTML5WebView(WebViewActivity2.this);
        mWebView.setVerticalScrollBarEnabled(false);
        // getLayout supplies the view that wraps the web view. FILL_PARENT in both directions
        // makes it fill the container.
        webViewLayout.addView(mWebView.getLayout(), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

    }
    @Override
    protected void getExtras() {
        // An absent extra makes getStringExtra return null, which replaces the empty-string
        // default.
        mToUrl = getIntent().getStringExtra("toUrl");
        mTitle = getIntent().getStringExtra("title");
    }


    @Override
    public void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT > 14) {
            if (mWebView != null) {
                toRunnable = false;
                mWebView.onResume();
            }
        }

    }

    public void showWebViewInfo() {
        mTitleTxt.setText(mTitle);
        mWebView.loadUrl(mToUrl);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (Build.VERSION.SDK_INT > 14) {
            if (mWebView != null) {
                // A custom view that is still showing is hidden first. The pause and stopLoading
                // are then posted to this thread's message queue, so they run on a later pass
                // after hideCustomView has returned.
                if (mWebView.inCustomView()) {
                    toRunnable = true;
                    mWebView.hideCustomView();
                }
                if (toRunnable) {
                    final Handler h = new Handler();
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.onPause();
                            mWebView.stopLoading();
                        }
                    });
                } else {
                    mWebView.onPause();
                    mWebView.stopLoading();
                }

            }
        }

    }

    /**
     * Follows the same three-step order as the back key: close the custom view, else go back in
     * history, else finish.
     */
    private void finishActivity() {
        if (mWebView.inCustomView()) {
            mWebView.hideCustomView();
        } else if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * 返回键：先退出全屏视图，再回退网页，否则关闭页面
     *
     * @param keyCode
     * @param event
     * @return boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first two cases consume the key by returning true. The finish case falls through to
        // the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.inCustomView()) {
                mWebView.hideCustomView();
                return true;
            } else if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs the framework's default back handling, without the custom-view and history steps of
     * onKeyDown.
     */
    public void onBackPress() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // The view is cleared, hidden and its cache wiped (true also removes disk files) before
        // destroy. Setting the field to null makes the later null checks skip it.
        if (mWebView != null) {
            mWebView.clearView();
            mWebView.setVisibility(View.GONE);
            mWebView.clearCache(true);
            mWebView.destroy();
            mWebView = null;
        }
    }

}

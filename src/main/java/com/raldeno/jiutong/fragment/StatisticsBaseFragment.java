/*
 * Hosts a page in an HTML5WebView for subclasses. findView creates the view, adds its layout to
 * ll_webview and ties load progress to myProgressBar. onCreate calls the subclass initData, which
 * builds the address and loads it, so mWebView must already exist then. onPause leaves any
 * full-screen custom view before pausing and stopping loading. onDestroy tears the view down and
 * nulls mWebView, which later callers must check.
 */
package com.raldeno.jiutong.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.view.HTML5WebView;
import com.cyrevo.framework.RaldenoFragment;

import org.greenrobot.eventbus.EventBus;

public abstract class StatisticsBaseFragment extends RaldenoFragment {
    public HTML5WebView mWebView;
    public LinearLayout llWebView;
    //加载进度条
    private ProgressBar bar;

    public HttpManager httpManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Layout and httpManager are set before super.onCreate; initData comes only after
        // super.onCreate returns.
        setContentView(R.layout.fragment_statistics);
        httpManager = HttpManager.getManager(getActivity());

        super.onCreate(savedInstanceState);
        initData();
    }
    /**
     * Called once per onCreate. Implementations build their address and call mWebView.loadUrl.
     */
    protected abstract void initData();

    @Override
    protected void setListener() {

    }

    @Override
    protected void findView() {
        llWebView = (LinearLayout) findViewById(R.id.ll_webview);
        bar = (ProgressBar) findViewById(R.id.myProgressBar);
        //构造HTML5WebView对象
        mWebView = new HTML5WebView(getContext());
        mWebView.setVerticalScrollBarEnabled(false);
        //启用 JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);
        //添加WebView到布局中
        llWebView.addView(mWebView.getLayout(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //进度条
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value shows it again if hidden and sets it,
                // so a later load reporting 30 brings it back at 30.
                if (newProgress == 100) {
                    //加载完网页进度条消失
                    bar.setVisibility(View.INVISIBLE);
                } else {
                    //开始加载网页时显示进度条
                    if (View.INVISIBLE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    //设置进度值
                    bar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }
    
    /**
     * Once set, every later onPause posts the pause instead of running it at once.
     */
    private boolean toRunnable = false;

    @Override
    public void onPause() {
        super.onPause();
        // Skipped at or below ICE_CREAM_SANDWICH, and after onDestroy has nulled mWebView.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH && mWebView != null) {
            // 全屏视频时先退出自定义视图，再暂停
            if (mWebView.inCustomView()) {
                toRunnable = true;
                mWebView.hideCustomView();
            }
            if (toRunnable) {
                // When a custom view was just hidden, pause and stopLoading are posted so they run
                // on a later turn of the main looper, after hideCustomView returns.
                new Handler().post(new Runnable() {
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




    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Clears and hides the view, drops its cache including disk files (true), then destroys
        // it. Nulling the field makes later onPause calls skip the WebView block.
        if (mWebView != null) {
            mWebView.clearView();
            mWebView.setVisibility(View.GONE);
            mWebView.clearCache(true);
            mWebView.destroy();
            mWebView = null;
        }
    }
}

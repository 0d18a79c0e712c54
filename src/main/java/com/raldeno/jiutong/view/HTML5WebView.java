/*
 * WebView that builds its own nest of frames when constructed. The outer layout holds a content
 * frame that contains the WebView, plus a black full-screen frame above it that starts hidden.
 * When a page's video asks for full screen, the chrome client hides the WebView and shows the
 * video view in the black frame. hideCustomView undoes this and notifies the page through the
 * saved callback. The host screen adds getLayout(), because the WebView already has a parent, and
 * it checks inCustomView() to decide what Back should do.
 */
package com.raldeno.jiutong.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * 支持 HTML5 全屏视频的 WebView。
 * 调用方把 getLayout() 返回的外层布局加到界面上（不是 WebView 本身）：外层里有放网页的内容层和
 * 全屏视频时显示的自定义视图层。inCustomView()/hideCustomView() 用来判断和退出全屏视频。
 */
public class HTML5WebView extends WebView {

    private Context mContext;
    private MyWebChromeClient mWebChromeClient;
    private View mCustomView;
    private FrameLayout mCustomViewContainer;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    private FrameLayout mContentView;
    private FrameLayout mBrowserFrameLayout;
    private FrameLayout mLayout;

    /**
     * Shared params that make each frame fill its parent; every addView in init reuses them.
     */
    static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    public HTML5WebView(Context context) {
        super(context);
        init(context);
    }

    public HTML5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HTML5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        mLayout = new FrameLayout(context);

        // 网页内容层 + 全屏视频层
        mBrowserFrameLayout = new FrameLayout(context);
        mContentView = new FrameLayout(context);
        mCustomViewContainer = new FrameLayout(context);
        mCustomViewContainer.setBackgroundColor(Color.BLACK);
        mCustomViewContainer.setVisibility(View.GONE);
        // The video frame is added second, so it draws above the content frame once it is made
        // visible.
        mBrowserFrameLayout.addView(mContentView, COVER_SCREEN_PARAMS);
        mBrowserFrameLayout.addView(mCustomViewContainer, COVER_SCREEN_PARAMS);

        mLayout.addView(mBrowserFrameLayout, COVER_SCREEN_PARAMS);

        mWebChromeClient = new MyWebChromeClient();
        setWebChromeClient(mWebChromeClient);
        setWebViewClient(new WebViewClient());

        // Wide viewport plus overview mode load pages zoomed out to fit the width. Pinch zoom
        // works without on-screen buttons, and media may start without a tap.
        WebSettings s = getSettings();
        s.setBuiltInZoomControls(true);
        s.setDisplayZoomControls(false);
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setMediaPlaybackRequiresUserGesture(false);

        // Adding itself last gives the WebView its parent. Adding the WebView directly to another
        // container afterwards would fail, because a view can have only one parent.
        mContentView.addView(this, COVER_SCREEN_PARAMS);
    }

    /**
     * 外层布局，调用方加到自己的容器里
     */
    public FrameLayout getLayout() {
        return mLayout;
    }

    /**
     * 是否正在全屏播放（显示自定义视图）
     */
    public boolean inCustomView() {
        return mCustomView != null;
    }

    /**
     * 退出全屏视频
     */
    public void hideCustomView() {
        if (mCustomView == null) {
            return;
        }
        // The video view leaves the frame and mCustomView is cleared before the page is told
        // through onCustomViewHidden, so inCustomView() is already false by then. The WebView
        // becomes visible again last.
        mCustomView.setVisibility(View.GONE);
        mCustomViewContainer.removeView(mCustomView);
        mCustomView = null;
        mCustomViewContainer.setVisibility(View.GONE);
        if (mCustomViewCallback != null) {
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }
        setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks page history only while no video is full screen. Otherwise, or when there is
        // no history, the key goes to default handling, so the host must call hideCustomView
        // itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCustomView == null && canGoBack()) {
                goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            HTML5WebView.this.setVisibility(View.GONE);
            // 已经有全屏视图时直接结束新的
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The video is shown full size and centred inside the black frame. The callback is
            // kept so that hideCustomView can release the video later.
            mCustomViewContainer.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            mCustomView = view;
            mCustomViewCallback = callback;
            mCustomViewContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }
    }
}

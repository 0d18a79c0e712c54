/*
 * Gives subclass screens shared helpers: the HTTP manager, the preference wrapper and IgUtility.
 * Each screen is added through BaseApplication.addActivity on create and removed from
 * mActivityList on destroy. onCreate fills the helper fields before calling the hooks, so
 * getExtras, findView and setListener can already use mSharePreference and httpMager.
 */
package com.raldeno.jiutong.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.SharePreferenceManager;
import com.raldeno.jiutong.utils.IgUtility;

/**
 * 界面基类：子类先 setContentView 再调用 super.onCreate，
 * 由这里依次调用 getExtras()/getExras()、findView()、setListener()
 */
public abstract class BaseActivity extends Activity {

    public Context context;
    protected Activity mContext;
    protected HttpManager httpMager;
    protected SharePreferenceManager mSharePreference;
    protected Intent intent;
    protected IgUtility iu;
    protected IgUtility headerIu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        context = this;
        httpMager = HttpManager.getManager(this);
        mSharePreference = new SharePreferenceManager(this);
        iu = new IgUtility(this);
        // headerIu refers to the same IgUtility object as iu, not a second instance.
        headerIu = iu;
        BaseApplication.getInstance().addActivity(this);
        // Both hook spellings are called, getExtras first, so a subclass may override either one.
        getExtras();
        getExras();
        findView();
        setListener();
    }

    @Override
    protected void onDestroy() {
        BaseApplication.mActivityList.remove(this);
        super.onDestroy();
    }

    protected void getExtras() {
    }

    protected void getExras() {
    }

    protected abstract void findView();

    protected abstract void setListener();

    /**
     * 设置标题
     */
    protected void setTitleText(String text) {
        TextView titleText = findViewById(R.id.vTitle);
        // findViewById returns null when the layout has no vTitle view, and the call then does
        // nothing.
        if (titleText != null) {
            titleText.setText(text);
        }
    }

    protected boolean isNull(String text) {
        return TextUtils.isEmpty(text);
    }

    protected void log_e(String msg) {
        Log.e(getClass().getSimpleName(), String.valueOf(msg));
    }
}

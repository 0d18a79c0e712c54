/*
 * Sends a NetTask as a form POST through one AsyncHttpClient per instance and routes the outcome
 * to the task's callback. executeTask first checks connectivity and fails fast without a request,
 * then copies non-null parameters and any readable files into RequestParams, rewrites the path
 * through ServerUrls.rewrite and posts it. Subclasses build tasks and call executeTask; the
 * timeout and retry counts come from RaldenoConfig.
 */
package com.cyrevo.framework.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.cyrevo.framework.RaldenoConfig;
import com.cyrevo.framework.util.ToastUtil;
import com.raldeno.jiutong.manager.ServerUrls;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import cz.msebera.android.httpclient.Header;

/**
 * 网络请求执行者：把 NetTask 以表单 POST 发到接口地址（按 jiutong.server 设置改写主机），超时与重试次数取自 RaldenoConfig，
 * 结果交给任务的回调。
 */
public abstract class NetWorker {

    private static final String TAG = "NetWorker";

    protected final Context mContext;
    private final AsyncHttpClient mClient;

    public NetWorker(Context context) {
        mContext = context;
        mClient = new AsyncHttpClient();
        mClient.setTimeout(RaldenoConfig.TIMEOUT_HTTP);
        mClient.setMaxRetriesAndTimeout(RaldenoConfig.TRYTIMES_HTTP, RaldenoConfig.TIMEOUT_HTTP);
    }

    /**
     * 执行请求
     */
    protected void executeTask(final NetTask task) {
        final RaldenoHttpInfomation info = task.getInfo();
        final NetTask.NetCallback callback = task.getCallback();
        // With no active connection the callback gets onFailure with "no network" right away and
        // no request is sent; the toast depends on RaldenoConfig.
        if (!isNetworkAvailable()) {
            if (RaldenoConfig.TOAST_NET_ENABLE) {
                ToastUtil.showShortToast(mContext, "网络不可用，请检查网络设置");
            }
            if (callback != null) {
                callback.onFailure(info.getId(), "no network");
            }
            return;
        }

        RequestParams params = new RequestParams();
        if (task.getParams() != null) {
            for (Map.Entry<String, String> entry : task.getParams().entrySet()) {
                // Entries with null values are skipped, so a caller can leave optional fields null
                // in the map.
                if (entry.getValue() != null) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        if (task.getFiles() != null) {
            for (Map.Entry<String, File> entry : task.getFiles().entrySet()) {
                // A missing file is only logged; the request still goes out without that part.
                try {
                    params.put(entry.getKey(), entry.getValue());
                } catch (FileNotFoundException e) {
                    Log.e(TAG, "file not found: " + entry.getValue());
                }
            }
        }

        // The path goes through ServerUrls.rewrite before posting, so the host actually contacted
        // is whatever that method returns.
        String url = ServerUrls.rewrite(info.getUrlPath());
        Log.d(TAG, info.getDescription() + " -> " + url);
        mClient.post(mContext, url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (callback != null) {
                    callback.onSuccess(info.getId(), responseString);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callback != null) {
                    // The message is the exception text when there is one, otherwise the status
                    // code as a string, e.g. "500".
                    callback.onFailure(info.getId(),
                            throwable != null ? throwable.getMessage() : String.valueOf(statusCode));
                }
            }
        });
    }

    /**
     * Treats a missing ConnectivityManager, or no active connected network, as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}

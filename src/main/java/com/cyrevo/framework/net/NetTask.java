/*
 * Immutable holder for one request, carrying endpoint info, form parameters, an optional file map
 * and the result callback, all read by NetWorker.executeTask.
 */
package com.cyrevo.framework.net;

import java.io.File;
import java.util.Map;

/**
 * 一次网络请求：接口信息、表单参数、回调，以及可选的上传文件（参数名 -> 文件）。
 */
public class NetTask {

    private final RaldenoHttpInfomation info;
    private final Map<String, String> params;
    private final NetCallback callback;
    private final Map<String, File> files;

    public NetTask(RaldenoHttpInfomation info, Map<String, String> params, NetCallback callback) {
        // Delegates with a null file map, which executeTask treats as no uploads.
        this(info, params, callback, null);
    }

    public NetTask(RaldenoHttpInfomation info, Map<String, String> params, NetCallback callback,
                   Map<String, File> files) {
        this.info = info;
        this.params = params;
        this.callback = callback;
        this.files = files;
    }

    public RaldenoHttpInfomation getInfo() {
        return info;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public NetCallback getCallback() {
        return callback;
    }

    public Map<String, File> getFiles() {
        return files;
    }

    /**
     * 请求结果回调，id 为接口ID（RaldenoHttpInfomation.getId()）
     */
    public interface NetCallback {

        /**
         * Receives the endpoint id, so one callback can serve several endpoints, plus the raw
         * response text.
         */
        void onSuccess(int id, String result);

        /**
         * Receives a reason such as "no network", an exception message or the HTTP status code as
         * text.
         */
        void onFailure(int id, String message);
    }
}

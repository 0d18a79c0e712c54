/*
 * Limits NetTask construction to endpoints from DemoHttpInformation and passes the parameters,
 * callback and optional upload files unchanged to the matching NetTask constructor.
 */
package com.raldeno.jiutong.demo;

import com.cyrevo.framework.net.NetTask;

import java.io.File;
import java.util.Map;

/**
 * 本方案的网络请求任务，接口取自 DemoHttpInformation
 */
public class DemoNetTask extends NetTask {

    public DemoNetTask(DemoHttpInformation info, Map<String, String> params, NetCallback callback) {
        super(info, params, callback);
    }

    /**
     * Use this overload when files must go with the parameters.
     */
    public DemoNetTask(DemoHttpInformation info, Map<String, String> params, NetCallback callback,
                       Map<String, File> files) {
        super(info, params, callback, files);
    }
}

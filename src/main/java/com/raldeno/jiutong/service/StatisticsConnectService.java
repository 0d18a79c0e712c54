/*
 * Sends a periodic statistics heartbeat using a self-reposting Handler, the same loop as the main
 * connect service but on a 3-minute interval. onCreate gets the HttpManager and posts the first
 * delayed message. Each handled message sends one request and posts the next message. onDestroy
 * removes the pending messages so no further requests are sent.
 */
package com.raldeno.jiutong.service;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.StatisticsServerUrlConstant;

public class StatisticsConnectService extends Service {
    public StatisticsConnectService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A null binder means clients cannot bind to this service; only startService drives it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        httpMager = HttpManager.getManager(this);
        handler.sendEmptyMessageDelayed(0, time);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    public HttpManager httpMager = null;
    /**
     * 3 * 60 * 1000 = 180000 ms, which is 3 minutes between heartbeats, including before the first
     * one.
     */
    private int time = 3 * 60 * 1000;

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startHeartBeat();
            handler.sendEmptyMessageDelayed(0, time);
        }
    };

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

        @Override
        public void httpSuccessListener(String response, int method) {
            if (response != null) {
                if (!response.equals("")) {
                    if (response.equals(true)){
                    } else {
                    }
                }
            }
        }

        @Override
        public void httpNoNetListener(int method) {

        }

        @Override
        public void httpFalseListener(String response, int method) {

        }
    };

    /**
     * 统计的心跳
     */
    public void startHeartBeat() {
        // Appends a _dc query value taken from SystemClock.currentThreadTimeMillis. That is the
        // CPU time the calling thread has used, not wall-clock time, so it grows only as the
        // thread does work.
        httpMager.getMetd(this, StatisticsServerUrlConstant.KEEPHEAER.getMethod() + "?_dc="
                + SystemClock.currentThreadTimeMillis(), null, listener,0,false,getString(R.string.logining),false);
    }

    @Override
    public void onDestroy() {
        // Clears the pending reposts, without which the handler would keep sending heartbeats
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        Log.e("TAG", "统计心跳关闭");
        super.onDestroy();
    }
}

/*
 * Runs a repeating heartbeat request while the service is alive. onCreate gets the shared
 * HttpManager and posts a delayed message to the handler. Each time that message is handled it
 * sends the heartbeat and posts the next message, so requests repeat every `time` milliseconds.
 * onDestroy removes the pending messages, which ends the loop. The service does not support
 * binding, and its response listener does nothing with the replies it receives.
 */
package com.raldeno.jiutong.service;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.manager.ServerUrlConstant;

public class ConnectService extends Service {
    private String cityName;

    public ConnectService() {
    }


    @Override
    public IBinder onBind(Intent intent) {

        // Returning null gives any binding client no interface, so this service is only useful
        // through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        httpMager = HttpManager.getManager(this);
        // The first heartbeat goes out after one full interval, not immediately at creation.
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

    @Override
    public void onDestroy() {
        // Removing every pending message breaks the self-rescheduling loop; without it the handler
        // would keep posting after the service is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Assigned in onCreate; startHeartBeat depends on it being non-null, so it must not run before
     * onCreate.
     */
    public HttpManager httpMager = null;
    /**
     * Delay in milliseconds between heartbeats: 60000 ms is 60 seconds, used for the first post
     * and for every repost.
     */
    private int time = 60000;


    /**
     * The no-argument Handler uses the looper of the thread constructing the service, so
     * heartbeats are triggered on that thread.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startHeartBeat();
            // Reposting after each send is what keeps the loop going; any message reaching this
            // handler, whatever its what value, triggers a send and another repost.
            handler.sendEmptyMessageDelayed(0, time);

        }

    };

    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {

        @Override
        public void httpSuccessListener(String response, int method) {
            if (response != null) {
                if (!response.equals("")) {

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
     * 发送心跳
     */
    public void startHeartBeat() {
        Log.i("TAG", "heart url:" + ServerUrlConstant.HEARTBEAT.getMethod());
        httpMager.getMetd(this, ServerUrlConstant.HEARTBEAT.getMethod(), null, listener, 0,
                false, getString(R.string.logining), false);
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}

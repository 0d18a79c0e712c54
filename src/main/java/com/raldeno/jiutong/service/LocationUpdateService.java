/*
 * Bound service that counts timer ticks and pushes the running count to a registered callback. A
 * client binds, calls getService on the returned binder, then calls setCallback.
 */
package com.raldeno.jiutong.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import java.util.Timer;
import java.util.TimerTask;

public class LocationUpdateService extends Service {
    private LocationUpdateBinder locationUpdateBinder = new LocationUpdateBinder();

    /**
     * Written by a client thread and read on the Timer thread; it stays null until a client sets
     * it.
     */
    private LocationUpdateCallback callback;

    public void setCallback(LocationUpdateCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return locationUpdateBinder;
    }

    /**
     * 定时器
     */
    private Timer mTimer = new Timer();

    private int num = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // A delay of 0 makes the first tick fire at once, with num becoming 1, and later ticks
        // follow every 60000 ms. run() executes on the Timer's own background thread, not the main
        // thread.
        mTimer.schedule(task,0,60000);
    }

    @Override
    public void onDestroy() {
        if (mTimer != null) {
            // A cancelled Timer cannot be rescheduled, so the field is nulled once the timer is
            // stopped.
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // num is incremented even when no callback is set, so a callback registered later
            // receives the running count (for example 3 on the third tick), not 1.
            num ++;
            if (callback != null) {
                callback.locationUpdate(num);
            }
        }
    };

    public class LocationUpdateBinder extends Binder {
        public LocationUpdateService getService() {
            return LocationUpdateService.this;
        }
    }
}

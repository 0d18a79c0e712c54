// Stand-in for the navigation SDK's Func (Baidu Navigation SDK internal class; the SDK is not served): a function with a create / start / resume / pause / stop / destroy
// life cycle; each step runs its on...Func() once, under the lock.
package com.baidu.navisdk.framework.func;

import android.util.Log;

public abstract class Func<C> {

    protected final C context;
    protected final String tag = getClass().getSimpleName();
    protected final Object lock = new Object();
    protected volatile boolean isStart;

    public Func(C context) {
        this.context = context;
    }

    public void create() {
        synchronized (lock) {
            onCreateFunc();
        }
    }

    public void start() {
        synchronized (lock) {
            isStart = true;
            onStartFunc();
        }
    }

    public void resume() {
        synchronized (lock) {
            onResumeFunc();
        }
    }

    public void pause() {
        synchronized (lock) {
            onPauseFunc();
        }
    }

    public void stop() {
        synchronized (lock) {
            isStart = false;
            onStopFunc();
        }
    }

    public void destroy() {
        synchronized (lock) {
            onDestroyFunc();
        }
    }

    protected abstract void onCreateFunc();

    protected abstract void onStartFunc();

    protected abstract void onResumeFunc();

    protected abstract void onPauseFunc();

    protected abstract void onStopFunc();

    protected abstract void onDestroyFunc();

    protected void logStart(String step) {
        Log.d(tag, step + " start");
    }

    protected void logEnd(String step) {
        Log.d(tag, step + " end");
    }
}

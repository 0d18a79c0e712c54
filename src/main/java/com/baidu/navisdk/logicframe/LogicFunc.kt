/*
 * Adds an early-stop phase and three start-phase hooks on top of Func's lifecycle, with the
 * androidx lifecycle annotations routing create, start, resume, pause, stop and destroy events to
 * the inherited handlers. earlyStop runs onEarlyStop at most once until start clears its flag, and
 * stop first runs a non-forced early stop if none has happened. The three really-start methods
 * each run their hook under the shared lock only while isStart holds, and nothing here enforces an
 * order among them. Every on...Func override is empty, so subclasses override only what they need.
 */
package com.baidu.navisdk.logicframe

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.baidu.navisdk.framework.func.Func
import com.baidu.navisdk.util.common.LogHelper

/**
 * 提供新的生命周期管理的基类
 */
abstract class LogicFunc<C : LogicContext>(context: C) : Func<C>(context) {

    /**
     * Volatile so the unlocked checks in earlyStop and stop see writes made under the lock or by
     * start on another thread.
     */
    @Volatile
    private var isEarlyStop: Boolean = false

    /**
     * 当停止时开始预先调用，默认not force
     */
    fun earlyStop(force: Boolean) {
        if (LogHelper.COMMON.isEnabled())
            LogHelper.COMMON.log(
                tag,
                tag + "::Lifecycle: earlyStopFunc --> isEarlyStop = " + isEarlyStop
            )
        // The outer check skips locking once an early stop is done, and the inner recheck keeps
        // two threads that both passed it from running onEarlyStop twice.
        if (!isEarlyStop) {
            synchronized(lock) {
                if (!isEarlyStop) {
                    if (LogHelper.COMMON.isDebugEnabled())
                        logStart("onEarlyStop")
                    onEarlyStop(force)
                    // Set only after onEarlyStop returns, so if the hook throws, the flag stays
                    // false and a later call runs it again.
                    isEarlyStop = true
                    if (LogHelper.COMMON.isDebugEnabled())
                        logEnd("onEarlyStop")
                }
            }
        }
    }

    /**
     * 当停止时，提前通知
     *
     * @param force 是否强制提前终止
     */
    protected open fun onEarlyStop(force: Boolean) {}

    /**
     * 创建的前期准备
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    override fun create() {
        super.create()
    }

    override fun onCreateFunc() {}

    /**
     * start前期进行的准备工作
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    override fun start() {
        // super.start runs before the flag is cleared, so an earlyStop made during it is still
        // skipped if one already happened.
        super.start()
        // 重置提前终止的状态
        isEarlyStop = false
    }

    override fun onStartFunc() {}

    /**
     * 处于start状态时，加锁调用onPreReallyStart
     */
    fun preReallyStart() {
        if (LogHelper.COMMON.isEnabled()) {
            LogHelper.COMMON.log(tag, tag + "::Lifecycle: preReallyStartFunc --> isStart = " + isStart)
        }
        if (isStart) {
            synchronized(lock) {
                // Rechecked under the lock because isStart may change between the unlocked read
                // and taking the lock.
                if (isStart) {
                    if (LogHelper.COMMON.isDebugEnabled()) {
                        logStart("onPreReallyStart")
                    }
                    onPreReallyStart()
                    if (LogHelper.COMMON.isDebugEnabled()) {
                        logEnd("onPreReallyStart")
                    }
                }
            }
        }
    }

    protected open fun onPreReallyStart(){}

    fun reallyStart() {
        if (LogHelper.COMMON.isEnabled()) {
            LogHelper.COMMON.log(tag, tag + "::Lifecycle: reallyStartFunc --> isStart = " + isStart)
        }
        if (isStart) {
            synchronized(lock) {
                if (isStart) {
                    if (LogHelper.COMMON.isDebugEnabled()) {
                        logStart("onReallyStart")
                    }
                    onReallyStart()
                    if (LogHelper.COMMON.isDebugEnabled()) {
                        logEnd("onReallyStart")
                    }
                }
            }
        }
    }

    protected open fun onReallyStart(){}

    fun postReallyStart() {
        if (LogHelper.COMMON.isEnabled()) {
            LogHelper.COMMON.log(
                tag, tag + "::Lifecycle: postReallyStartFunc --> isStart = " + isStart
            )
        }
        if (isStart) {
            synchronized(lock) {
                if (isStart) {
                    if (LogHelper.COMMON.isDebugEnabled()) {
                        logStart("onPostReallyStart")
                    }
                    onPostReallyStart()

                    if (LogHelper.COMMON.isDebugEnabled()) {
                        logEnd("onPostReallyStart")
                    }
                }
            }
        }

    }

    protected open fun onPostReallyStart(){}

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun resume() {
        super.resume()
    }

    override fun onResumeFunc() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun pause() {
        super.pause()
    }

    override fun onPauseFunc() {}

    /**
     * 若尚未提前终止，先以非强制方式提前终止
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun stop() {
        // earlyStop checks the flag itself, so this check only saves the call and its log line.
        if (!isEarlyStop) {
            earlyStop(false)
        }
        // super.stop runs after onEarlyStop, so subclasses get the early notice before the
        // inherited stop logic.
        super.stop()
    }

    override fun onStopFunc() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun destroy() {
        super.destroy()
    }

    override fun onDestroyFunc() {}

}

/*
 * Process-wide singleton that decides the fate of an uncaught exception. init gives the rule
 * matcher its context, updateRules replaces the rule set, and handleUncaught asks the matcher
 * about the crash. A crash that matches a rule is reported to the callback with the rule id and
 * swallowed. Any other crash is rethrown wrapped in a RuntimeException.
 */
package com.baidu.navisdk.crash

import android.content.Context
import com.baidu.navisdk.interfaces.CrashCallback
import java.lang.ref.WeakReference
import org.json.JSONObject

class CrashReporter private constructor() {
    companion object {
        val instance: CrashReporter by lazy { CrashReporter() }
    }

    private val ruleStore = CrashRuleMatcher()
    private var listenerRef: WeakReference<CrashCallback?>? = null

    fun init(context: Context?, callback: CrashCallback?) {
        ruleStore.attachContext(context)
        // Held weakly, so a callback that has been garbage collected simply receives no report.
        listenerRef = callback?.let { WeakReference(it) }
    }

    fun updateRules(json: JSONObject?) {
        ruleStore.applyRules(json)
    }

    fun handleUncaught(thread: Thread, throwable: Throwable) {
        var isUncaughtException = true
        try {
            val res = ruleStore.matchCrash(thread, throwable)
            isUncaughtException = res.first
            if (!isUncaughtException) {
                val cb = listenerRef?.get()
                cb?.onCrash("30.0.30.1735", res.second.toString())
            }

        } catch (ignore: Throwable) {
            // If the callback throws after isUncaughtException became false, the error is only
            // printed here, and the original exception is still swallowed.
            ignore.printStackTrace()
        } finally {
            // 未命中规则的异常继续抛出
            if (isUncaughtException) {
                throw RuntimeException(throwable)
            }
        }
    }
}

/*
 * Keeps crash rules in memory, mirrors their JSON in private SharedPreferences, and matches a
 * crash's stack trace or thread name against them. applyRules parses an object holding a rules
 * array and replaces the in-memory list. loadRules reloads the stored JSON when that list is
 * empty. matchCrash walks a copy of the list in order. Changes to the list and access to the
 * preferences are guarded by this object's monitor.
 */
package com.baidu.navisdk.crash

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

class CrashRuleMatcher {
    companion object {
        private const val KEY_PREF_RULE = "bn_exception_rule"
        private const val KEY_EXCEPTION_RULES = "exception_rules"
    }

    private var prefs: SharedPreferences? = null
    /**
     * Order follows the JSON array, and the first matching rule wins in matchCrash.
     */
    private val rules: ArrayList<CrashRule> = ArrayList()

    /**
     * When the list is empty, reloads the stored JSON with persist false so the same text is not
     * written back. It returns a copy, so matchCrash can iterate outside the lock while applyRules
     * replaces the list. It returns null when no rules exist or parsing throws.
     */
    private val loadRules: List<CrashRule>?
        get() = try {
            synchronized(this) {
                if (rules.isEmpty()) {
                    val rs = loadStoredRules
                    if (!TextUtils.isEmpty(rs)) {
                        rs?.let { JSONObject(it) }?.let { applyRules(it, false) }
                    }
                }
                if (rules.isNotEmpty()) ArrayList(rules) else null
            }
        } catch (e: Exception) {
            null
        }

    @get:Synchronized
    private val loadStoredRules: String?
        get() {
            var res: String? = null
            try {
                prefs?.getString(KEY_EXCEPTION_RULES, null)?.let {
                    res = it
                }
            } catch (ignore: Exception) {
            }
            return res
        }

    fun attachContext(context: Context?) {
        // A null context leaves prefs null. Rules then live only in memory, and storing, clearing
        // and reloading do nothing.
        prefs = context?.getSharedPreferences(KEY_PREF_RULE, Context.MODE_PRIVATE)
    }

    @Synchronized
    private fun clearStoredRules() {
        try {
            prefs?.edit()?.remove(KEY_EXCEPTION_RULES)?.apply()
        } catch (e: Exception) {
        }
    }

    @Synchronized
    private fun storeRules(rulesJson: String?) {
        try {
            if (!TextUtils.isEmpty(rulesJson)) {
                prefs?.edit()?.putString(KEY_EXCEPTION_RULES, rulesJson)?.apply()
            }
        } catch (e: Exception) {
        }
    }

    fun applyRules(json: JSONObject?, persist: Boolean = true) {
        // Null input keeps the current rules. A missing rules array, or one that yields no valid
        // rule, clears both memory and storage.
        json ?: return
        val ruleArray = json.optJSONArray("rules")
        if (ruleArray == null) {
            clearStoredRules()
            synchronized(this) { rules.clear() }
            return
        }
        try {
            val parsed = parseRules(ruleArray)
            if (parsed.isEmpty()) {
                clearStoredRules()
                synchronized(this) { rules.clear() }
            } else {
                synchronized(this) {
                    rules.clear()
                    rules.addAll(parsed)
                }
                // The whole input object is stored, not only the accepted rules, and it is parsed
                // again on reload.
                if (persist) storeRules(json.toString())
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun parseRules(array: JSONArray): List<CrashRule> {
        val list = java.util.ArrayList<CrashRule>()
        val len = array.length()
        for (i in 0 until len) {
            // Entries that are not JSON objects are skipped.
            val item = array.optJSONObject(i) ?: continue
            val ruleStr = item.optString("rule", "")
            val log = item.optString("log", "")
            val thread = item.optString("thread", "")
            val id = item.optInt("id", 0)
            // An entry needs a rule type and at least one of log or thread. The id defaults to 0
            // when absent.
            if (TextUtils.isEmpty(ruleStr) || (TextUtils.isEmpty(thread) && TextUtils.isEmpty(log))) continue
            val rule = CrashRule(ruleStr, log, thread, id)
            // Entries whose rule text is not a known match type are dropped.
            if (rule.ruleType != null) list.add(rule)
        }
        return list
    }

    fun matchCrash(thread: Thread, throwable: Throwable?): Pair<Boolean, Int> {
        try {
            val log = Log.getStackTraceString(throwable)
            val rules = loadRules
            if (!rules.isNullOrEmpty() && !TextUtils.isEmpty(log)) {
                for (rule in rules) {
                    val type = rule.ruleType ?: continue
                    // A rule with a non-empty log is checked only against the stack trace, and its
                    // thread name is ignored. For example, the rule {rule: contains, log:
                    // OutOfMemoryError, id: 7} returns false to 7 for any trace containing
                    // OutOfMemoryError. A miss moves on to the next rule.
                    if (!TextUtils.isEmpty(rule.log)) {
                        val matched = when (type) {
                            CrashRule.MatchType.EQUALS -> log == rule.log
                            CrashRule.MatchType.CONTAINS -> log.contains(rule.log)
                            CrashRule.MatchType.STARTSWITH -> log.startsWith(rule.log)
                        }
                        if (matched) return false to rule.id
                        continue
                    }
                    // Only rules with an empty log reach here, and they are compared against the
                    // crashing thread's name.
                    if (!TextUtils.isEmpty(rule.threadName)) {
                        val tn = thread.name
                        val matched = when (type) {
                            CrashRule.MatchType.EQUALS -> tn == rule.threadName
                            CrashRule.MatchType.CONTAINS -> tn.contains(rule.threadName)
                            CrashRule.MatchType.STARTSWITH -> tn.startsWith(rule.threadName)
                        }
                        if (matched) return false to rule.id
                    }
                }
            }
        } catch (ignore: Exception) {
        }
        // No rules, an empty trace, no match, or an exception while matching all give true to -1.
        // CrashReporter then treats the crash as unhandled and rethrows it.
        return true to -1
    }
}

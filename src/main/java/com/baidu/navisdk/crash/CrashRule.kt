/*
 * Holds one parsed crash rule: the text to compare against a stack trace or a thread name, plus
 * the id reported when the rule matches.
 */
package com.baidu.navisdk.crash

import android.text.TextUtils

class CrashRule(
    rule: String,
    val log: String,
    val threadName: String,
    val id: Int,
) {

    enum class MatchType(val ruleText: String) {
        EQUALS("equals"),
        CONTAINS("contains"),
        STARTSWITH("startswith");

        companion object {
            fun fromText(text: String): MatchType? {
                for (item in values()) {
                    if (item.ruleText == text) {
                        return item
                    }
                }
                return null
            }
        }
    }

    /**
     * Null when the text is empty or is not exactly one of equals, contains or startswith. The
     * comparison is case-sensitive, so "Contains" gives null.
     */
    val ruleType: MatchType? = if (TextUtils.isEmpty(rule)) null else MatchType.fromText(rule)

}

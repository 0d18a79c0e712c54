/*
 * Holds a style item map and the scene IDs it applies to, and answers whether any current scene
 * matches.
 */
package com.baidu.navisdk.pronavi.style

import com.baidu.navisdk.util.common.LogHelper

class ChangeNewStyleItem {
    //适用的场景(集合）
    private var supportedScenes: MutableList<Int>? = null

    /**
     * With the "in" projection, StyleItem values can be put in, but values read back are typed
     * only as Any?.
     */
    private var styleItems: HashMap<String, in StyleItem>? = null

    /**
     * True when currentScenes is null or empty, when supportedScenes is empty, or when any current
     * scene is supported.
     */
    fun isSupportScenes(currentScenes: List<Int>?): Boolean {
        if (LogHelper.PRO_NAV.d()) {
            LogHelper.PRO_NAV.e(TAG, "isSupportScenes: ")
        }
        //适用场景为空，则适用当前所有场景
        if (currentScenes.isNullOrEmpty()) {
            return true
        }
        // A null supportedScenes is not treated as empty: with currentScenes [1, 2], the loop
        // finds no match and the method returns false.
        if (supportedScenes != null && supportedScenes!!.isEmpty()) {
            return true
        }
        for (scenes in currentScenes) {
            if (supportedScenes != null && supportedScenes!!.contains(scenes)) {
                return true
            }
        }
        return false
    }

    fun getStyleItems(): HashMap<String, in StyleItem>? {
        return styleItems
    }

    companion object {
        private const val TAG = "RGChangNewStyleItem"
    }
}

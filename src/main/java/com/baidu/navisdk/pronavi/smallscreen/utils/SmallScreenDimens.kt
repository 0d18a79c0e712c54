/*
 * Returns a dimension in pixels, read through the UI context's dimension helper while the flag is
 * set, otherwise straight from resources.
 */
package com.baidu.navisdk.pronavi.smallscreen.utils

import com.baidu.navisdk.pronavi.ui.base.UiContext

object SmallScreenDimens {
    private var useConfigDimens: Boolean = true

    fun getPixelSize(uiContext: UiContext, resId: Int): Int =
        if (useConfigDimens) {
            uiContext.getDimensionHelper().getDimensionPixelSize(resId)
        } else {
            uiContext.getContext().resources.getDimensionPixelSize(resId)
        }
}

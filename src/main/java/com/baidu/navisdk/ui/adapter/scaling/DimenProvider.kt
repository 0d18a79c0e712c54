package com.baidu.navisdk.ui.adapter.scaling

import android.content.Context
import android.view.View

interface DimenProvider {
    fun getDimenPixel(resId: Int): Int
    /** 对指定 key 应用 scale 后返回尺寸 px */
    fun getDimenPixelKeyed(key: String?, resId: Int): Int
    /** 对指定 key 应用 scale 后缩放整数尺寸 */
    fun scaleIntKeyed(key: String?, value: Int): Int
    /** 对指定 key 应用 scale 后 dp→px */
    fun dpToPxKeyed(key: String?, dp: Int): Int
    /** 不用 key，直接 dp→px */
    fun dpToPx(dp: Int): Int
    /** 不用 key，dp→px */
    fun scaleFloat(value: Float): Float
    /** 对指定 key 应用 scale 后缩放浮点尺寸 */
    fun scaleFloatKeyed(key: String?, value: Float): Float

    /**
     * The default does nothing; implementations that do not override it leave the view unchanged.
     */
    fun applyToView(key: String?, view: View?, dimenResId: Int) {}
    /**
     * Implementations should call this on every configuration change, or sizes stay computed for
     * the old orientation.
     */
    fun updateOrientation(context: Context, orientation: Int)
}

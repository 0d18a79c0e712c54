/*
 * Converts dimension resources, raw sizes and dp values to pixels. It wraps a ScreenScaler built
 * from the context, orientation, scaling flag and custom factors. Plain calls go straight to the
 * scaler. Keyed calls also multiply the scaler's result by a per-key factor from scaleMap, picked
 * for the current orientation. updateOrientation must run when the orientation changes, so both
 * the key lookup and the scaler's factor follow the new orientation.
 */
package com.baidu.navisdk.ui.adapter

import android.content.Context
import android.content.res.Configuration
import android.view.View
import com.baidu.navisdk.model.datastruct.ScaleEntry
import com.baidu.navisdk.ui.adapter.base.ScreenScaler
import com.baidu.navisdk.ui.adapter.scaling.DimenProvider

class DimenAdapter(
    context: Context, orientation: Int, isScale: Boolean,
    private val scaleMap: HashMap<String, ScaleEntry>?,
    customFactor: Pair<Float, Float>?) : DimenProvider {

    private val scaler: ScreenScaler
    private var orientation: Int

    init {
        this.orientation = orientation
        scaler = ScreenScaler(context, this.orientation, isScale, customFactor)
    }

    /**
     * Returns 1.0 when the key or map is null or empty, the key is missing, or the chosen value is
     * outside (0, 10]. For example, a landscape value of 1.5 gives 1.5, while 0 or 12 gives 1.0.
     */
    private fun lookupScale(key: String?, orientation: Int): Float {
        if (key.isNullOrEmpty() || scaleMap.isNullOrEmpty()) return 1.0f
        val entry = scaleMap[key]
        val raw = entry?.let { if (orientation == Configuration.ORIENTATION_LANDSCAPE) it.getLandscapeScale() else it.getPortraitScale() } ?: 1.0f
        return if (raw <= 0f || raw > 10f) 1.0f else raw
    }

    /** 获取指定 key 的缩放比例 */
    fun getScale(key: String?): Float = lookupScale(key, orientation)

    override fun getDimenPixel(resId: Int) = scaler.getDimenPixel(resId)

    override fun getDimenPixelKeyed(key: String?, resId: Int) = run {
        val base = scaler.getDimenPixel(resId)
        if (key.isNullOrEmpty()) return@run base
        // The product is truncated toward zero. If that yields 0, for example base 3 px × 0.2 =
        // 0.6 → 0, the unscaled base is returned so a nonzero size does not vanish.
        val scaled = (base * lookupScale(key, orientation)).toInt()
        if (scaled != 0) scaled else base
    }

    override fun scaleIntKeyed(key: String?, value: Int) = run {
        val base = scaler.scaleSize(value)
        if (key.isNullOrEmpty()) return@run base
        val scaled = (base * lookupScale(key, orientation)).toInt()
        if (scaled != 0) scaled else base
    }

    override fun scaleFloatKeyed(key: String?, value: Float) = run {
        val base = scaler.dpToPx(value)
        if (key.isNullOrEmpty()) return@run base
        // The float path keeps fractions, so it has no zero fallback.
        base * lookupScale(key, orientation)
    }

    override fun dpToPx(dp: Int) = scaler.dpToPx(dp)

    override fun dpToPxKeyed(key: String?, dp: Int) = run {
        val base = scaler.dpToPx(dp)
        if (key.isNullOrEmpty()) return@run base
        val scaled = (base * lookupScale(key, orientation)).toInt()
        if (scaled != 0) scaled else base
    }

    override fun scaleFloat(value: Float) = scaler.dpToPx(value)

    override fun applyToView(key: String?, view: View?, dimenResId: Int) {
        super.applyToView(key, view, dimenResId)
    }

    /**
     * Stores the orientation for key lookups and has the scaler recompute its factor from the
     * context's current metrics.
     */
    override fun updateOrientation(context: Context, orientation: Int) {
        this.orientation = orientation
        scaler.updateOrientation(context, this.orientation)
    }
}

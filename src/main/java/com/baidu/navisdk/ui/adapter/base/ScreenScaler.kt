/*
 * Computes one scale factor from the display metrics and applies it to dimension resources, raw
 * sizes and dp conversions. The factor is the smallest-width dp divided by 360, times the custom
 * factor for the orientation, times 0.96. It is 1.0 when scaling is disabled. initParams runs at
 * construction and again in updateOrientation, re-reading resources, density and the factor. The
 * diagonal, pixel and dpi factors computed along the way only feed debug logs.
 */
package com.baidu.navisdk.ui.adapter.base

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import com.baidu.navisdk.util.common.LogHelper
import kotlin.math.min
import kotlin.math.sqrt

class ScreenScaler(context: Context, private var orientation : Int, private val scaleEnabled: Boolean, private val customFactor : Pair<Float, Float>?) {

    companion object {
        private const val TAG = "BNScreenUISize"
        private const val DESIGN_WIDTH_DP = 360f  // 设计稿宽度
        private const val BASE_DENSITY = 160f     // 基准像素密度
        private const val COEFFICIENT = 0.96f     // 缩小系数
    }

    /**
     * Assigned in initParams before calculateScaleFactor runs. calculateScaleFactor logs
     * resources.configuration, so this order must hold.
     */
    private lateinit var resources: Resources
    private var scale: Float = 1.0f
    private var density: Float = 1.0f

    init {
        initParams(context)
    }

    private fun initParams(context: Context) {
        resources = context.resources
        val metrics = context.resources.displayMetrics
        density = metrics.density
        val factor = calculateScaleFactor(metrics)
        // Example: smallest width 392 dp with no custom factor gives 392 / 360 ≈ 1.089, and × 0.96
        // ≈ 1.045.
        scale = if (scaleEnabled) factor * COEFFICIENT else 1.0f

        if (LogHelper.PRO_NAV.d()) {
            LogHelper.PRO_NAV.e(TAG, "initParams: $metrics, $scale, $factor")
        }
    }

    /**
     * 计算对角线尺寸 (英寸)
     */
    private fun getDiagonalInches(metrics: DisplayMetrics): Float {
        val widthInch = metrics.widthPixels / metrics.xdpi
        val heightInch = metrics.heightPixels / metrics.ydpi
        return sqrt((widthInch * widthInch + heightInch * heightInch).toDouble()).toFloat()
    }


    /**
     * 计算自适应缩放因子
     */
    private fun calculateScaleFactor(metrics: DisplayMetrics): Float {
        // Rounded to whole dp and used only in the log.
        val smallestWidth  = (min(metrics.widthPixels, metrics.heightPixels) / metrics.density + 0.5f).toInt()
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        val size = getDiagonalInches(metrics)
        val densityDpiFactor = metrics.densityDpi.toFloat() / BASE_DENSITY
        val widthDp = metrics.widthPixels / metrics.density
        val heightDp = metrics.heightPixels / metrics.density
        val sw = minOf(widthDp, heightDp)
        // swFactor dp基准缩放 最基准的缩放
        val swFactor = sw / DESIGN_WIDTH_DP
        val inchFactor = size / 5.0f
        // Compares the long side with 1920 and the short side with 1080, keeping the smaller
        // ratio. It is only logged.
        val pxFactor = min(height.coerceAtLeast(width) / 1920.0f, height.coerceAtMost(width) / 1080.0f)

        if (LogHelper.PRO_NAV.d()) {
            LogHelper.PRO_NAV.e(TAG, "calculateScaleFactor: widthDp:$widthDp, heightDp:$heightDp, sw:$sw, swFactor:$swFactor, inchFactor:$inchFactor, pxFactor:$pxFactor, densityDpiFactor:$densityDpiFactor, smallestWidthDp:$smallestWidth " + "orientation:" + orientation + ", customFactor:" + customFactor)
        }

        if (LogHelper.PRO_NAV.d()) {
            LogHelper.PRO_NAV.e(TAG, "calculateScaleFactor: configuration: " + resources.configuration)
        }

        // 自定义 dp基准缩放
        var case = 1.0f
        if (customFactor != null) {
            // Uses first for portrait and any other non-landscape value, and second for landscape.
            case = if (orientation == Configuration.ORIENTATION_LANDSCAPE) customFactor.second else customFactor.first
        }
        var finalMetric = swFactor * case

        if (LogHelper.PRO_NAV.d()) {
            LogHelper.PRO_NAV.e(TAG, "calculateScaleFactor: final swFactor: $finalMetric")
        }

        return finalMetric
    }


    fun updateOrientation(context: Context, orientation: Int) {
        this.orientation = orientation
        initParams(context)
    }

    /**
     * Applies the scale only, with no density, and truncates. For example, 25 × 1.045 = 26.1 → 26.
     */
    fun scaleSize(size: Int): Int {
        return (size * scale).toInt()
    }

    /**
     * Example: 10 dp × 1.045 × density 2.75 ≈ 28.7, truncated to 28.
     */
    fun dpToPx(dp: Int): Int {
        return (dp * scale * density).toInt()
    }

    fun dpToPx(dp: Float): Float {
        return dp * scale * density
    }

    /**
     * getDimensionPixelSize already returns pixels, so only the scale is applied here before
     * truncating.
     */
    fun getDimenPixel(dimenRes: Int): Int {
        return (resources.getDimensionPixelSize(dimenRes) * scale).toInt()
    }
}

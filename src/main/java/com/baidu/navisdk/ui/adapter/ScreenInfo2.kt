/*
 * Caches an Activity's display size in pixels for ScreenSizeProvider. init reads the size of the
 * app area from the resources' display metrics. On API 21+ it also reads the real display size and
 * records whether the real size is larger: by width in landscape, by height otherwise. The getters
 * return 0 until init has run with a non-null activity.
 */
package com.baidu.navisdk.ui.adapter

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import com.baidu.navisdk.util.screen.ScreenSizeProvider

class ScreenInfo2 : ScreenSizeProvider {
    private var metrics: DisplayMetrics? = null
    private var widthPixels = 0
    private var heightPixels = 0
    private var realWidthPixels = 0
    private var realHeightPixels = 0
    private var hasLargerRealSize = false

    override fun getWidthPixels(): Int {
        return widthPixels
    }

    override fun getHeightPixels(): Int {
        return heightPixels
    }


    override fun init(context: Activity?, orientation: Int) {
        if (context == null) return
        metrics = context.resources.displayMetrics
        if (metrics == null) return
        // Skips the work when the size is unchanged. This check ignores orientation, so a call
        // with the same size but a new orientation keeps the old hasLargerRealSize.
        if (metrics!!.widthPixels == widthPixels && metrics!!.heightPixels == heightPixels) {
            return
        }
        widthPixels = metrics!!.widthPixels
        heightPixels = metrics!!.heightPixels

        if (Build.VERSION.SDK_INT >= 21) {
            val realMetrics = DisplayMetrics()
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getRealMetrics(realMetrics)
            realWidthPixels = realMetrics.widthPixels
            realHeightPixels = realMetrics.heightPixels
            // Example: portrait with an app height of 2160 and a real height of 2340 gives true.
            hasLargerRealSize = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                realWidthPixels > widthPixels
            } else {
                realHeightPixels > heightPixels
            }
        } else {
            // Below API 21 the real size equals the app size, and hasLargerRealSize keeps whatever
            // value it had before.
            realWidthPixels = widthPixels
            realHeightPixels = heightPixels
        }
    }
}

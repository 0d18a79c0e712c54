/*
 * Wraps one mutable SpeedData and republishes that same object to observers whenever a setter
 * actually changes a field. GPS and VDR speeds arrive as raw numbers, pass through
 * SpeedUtils.convertSpeed and are truncated to Int. While tunnel VDR mode is on, GPS input is
 * ignored and the last speed follows VDR input instead.
 */
package com.baidu.navisdk.pronavi.data.model

import androidx.lifecycle.LiveData
import com.baidu.navisdk.framework.lifecycle.ObservableLiveData
import com.baidu.navisdk.pageframe.store.data.DataStore
import com.baidu.navisdk.pronavi.data.SpeedData
import com.baidu.navisdk.util.common.LogHelper
import com.baidu.navisdk.util.common.SpeedUtils

class SpeedModel : DataStore() {

    private val speedData = SpeedData()
    private val speedLiveData = ObservableLiveData<SpeedData>()

    fun getSpeedData(): SpeedData {
        return speedData
    }

    fun getSpeedLiveData(): LiveData<SpeedData> {
        return speedLiveData
    }

    private fun notifySpeedChanged() {
        // The same instance is set each time, so observers must read its fields to see what
        // changed.
        speedLiveData.value = speedData
    }

    /**
     * 更新GPS速度
     */
    fun updateCurSpeed(currentSpeed: Double) {
        // Negative speeds are dropped before conversion; zero passes.
        if (currentSpeed < 0) {
            return
        }
        // toInt truncates toward zero, e.g. a converted 37.9 becomes 37.
        val speed = SpeedUtils.convertSpeed(currentSpeed).toInt()
        if (LogHelper.PRO_NAV.isLoggable()) {
            LogHelper.PRO_NAV.e(TAG, "updateCurSpeed --> isTunnelVdrMode = ${speedData.isTunnelVdrMode()}, speed = $speed, lastSpeed= ${speedData.getLastSpeed()}")
        }
        if (speedData.isTunnelVdrMode()) { // 隧道模式下不更新车机速度
            return
        }
        // Observers are notified only when the truncated speed differs from the stored last speed.
        if (speedData.getLastSpeed() != speed) {
            speedData.setLastSpeed(speed)
            notifySpeedChanged()
        }
    }

    /**
     * 设置显示速度
     */
    fun setLastSpeed(lastSpeed: Int) {
        // This writes the show speed, not the last speed that getLastSpeed returns.
        if (speedData.getShowSpeed() != lastSpeed) {
            speedData.setShowSpeed(lastSpeed)
            notifySpeedChanged()
        }
    }

    fun getLastSpeed(): Int {
        return speedData.getLastSpeed()
    }

    /**
     * 设置隧道VDR模式
     */
    fun setTunnelVdrMode(TunnelVdrMode: Boolean) {
        if (speedData.isTunnelVdrMode() != TunnelVdrMode) {
            speedData.setTunnelVdrMode(TunnelVdrMode)
            notifySpeedChanged()
        }
    }

    /**
     * 重置速度相关
     */
    fun resetSpeed() {
        // Always notifies, even when nothing was changed.
        speedData.reset()
        notifySpeedChanged()
    }

    fun setSpeedSource(source: Int) {
        if (speedData.getSpeedSource() != source) {
            speedData.setSpeedSource(source)
            notifySpeedChanged()
        }
    }

    fun setVdrSource(isVdr: Boolean) {
        if (speedData.isVdr() != isVdr) {
            speedData.setVdr(isVdr)
            notifySpeedChanged()
        }
    }

    /**
     * 更新智导速度
     */
    @Suppress("Unused")
    fun updateCurVdrSpeed(currentVdrSpeed: Float) {
        if (currentVdrSpeed < 0) {
            return
        }
        val vdrSpeed = SpeedUtils.convertSpeed(currentVdrSpeed).toInt()
        if (LogHelper.PRO_NAV.isLoggable()) {
            LogHelper.PRO_NAV.e(TAG, "updateCurVdrSpeed --> isTunnelVdrMode = ${speedData.isTunnelVdrMode()}, vdrSpeed = $vdrSpeed," +
                    " lastVdrSpeed = ${speedData.getVdrSpeed()}, lastSpeed= ${speedData.getLastSpeed()}")
        }

        // Collects both possible changes so observers get at most one notification per call.
        var needNofity = false
        if (speedData.getVdrSpeed() != vdrSpeed) {
            speedData.setVdrSpeed(vdrSpeed)
            needNofity = true
        }

        if (speedData.isTunnelVdrMode()) { // 隧道模式下， 速度刷新频率，需要按照对应的vdr速度刷新
            // E.g. tunnel mode on, stored last speed 40 and VDR speed 42: vdrSpeed and lastSpeed
            // both become 42 with a single notification.
            if (speedData.getLastSpeed() != vdrSpeed) {
                speedData.setLastSpeed(vdrSpeed)
                needNofity = true
            }
        }

        if (needNofity) {
            notifySpeedChanged()
        }
    }

    companion object {
        private const val TAG = "RGSpeedVM"
    }
}

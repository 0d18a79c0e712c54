/*
 * Keeps the route-guide state as two mutable objects, guideData and guideStateData, each published
 * to observers through its own observable holder. Update methods read Bundles and write into the
 * shared guideData (turn info, highway info, VDR info and a set of GuideStyle flags); only some
 * push afterwards, the rest leave publishing to a later push or to notifyGuideData. Turn icons are
 * resolved through a name-to-resource map that initTurnIconMap must fill before turn updates can
 * get nonzero icons. Guide-state flags such as tunnel, yawing and calc-fail are written only on
 * change and pushed when the caller asks.
 */
package com.baidu.navisdk.pronavi.data.model

import android.os.Bundle
import androidx.lifecycle.LiveData
import com.baidu.navisdk.comapi.routeguide.RouteGuideParams
import com.baidu.navisdk.framework.lifecycle.ObservableLiveData
import com.baidu.navisdk.pageframe.store.data.DataStore
import com.baidu.navisdk.pronavi.data.guide.GuideStateData
import com.baidu.navisdk.pronavi.data.guide.GuideStyle
import com.baidu.navisdk.pronavi.data.guide.RouteGuideData
import com.baidu.navisdk.ui.routeguide.model.FastWayExitModel
import com.baidu.navisdk.util.common.LogHelper

/**
 *  RouteGuide域的数据模型
 *
 */
class RouteGuideModel : DataStore() {

    // region 导航状态
    private val guideData = RouteGuideData()
    /**
     * pushGuideData hands the same guideData instance to this holder each time, so in-place
     * changes reach observers only on a push.
     */
    private val guideDataLiveData = ObservableLiveData<RouteGuideData>()

    /**
     * Returns the live mutable object; changes made through it reach observers only after
     * notifyGuideData or another pushing update.
     */
    fun getGuideData() = guideData

    private fun pushGuideData() {
        updateLiveData(guideDataLiveData, guideData)
    }

    fun getGuideDataLiveData(): LiveData<RouteGuideData> {
        return guideDataLiveData
    }

    /**
     * Public way to publish guideData after callers changed it directly, or after updates such as
     * updateFirstGuideData or updateRoadName that do not push themselves.
     */
    fun notifyGuideData() {
        pushGuideData()
    }
    // endregion

    private val exitMainRoadLiveData by lazy(LazyThreadSafetyMode.NONE) {
        // Stores the last exit-main-road type; updateIsShowExitMainRoadGuide compares against it
        // and treats an unset value as 0.
        ObservableLiveData<Int>()
    }

    private val exitMainRoadLive by lazy(LazyThreadSafetyMode.NONE) { exitMainRoadLiveData }

    // region 快速出口更多
    private val fastWayExitModel by lazy(LazyThreadSafetyMode.NONE) { FastWayExitModel() }
    /**
     * Receives the single fastWayExitModel instance each time updateFastWayExitModel or
     * resetFastWayExitModel pushes it.
     */
    private val fastWayExitLiveData = ObservableLiveData<FastWayExitModel>()

    private fun pushFastWayExitData() {
        updateLiveData(fastWayExitLiveData, fastWayExitModel)
    }
    // endregion

    // region Guide状态
    private val guideStateData by lazy(LazyThreadSafetyMode.NONE) { GuideStateData() }
    private val guideStateLiveData = ObservableLiveData<GuideStateData>()
    /**
     * Read-only view handed to callers, while pushGuideState writes through the mutable holder.
     */
    private val guideStateLive: LiveData<GuideStateData> = guideStateLiveData

    fun getGuideStateLiveData() = guideStateLive

    private fun pushGuideState() {
        updateLiveData(guideStateLiveData, guideStateData)
    }
    // endregion

    fun getGuideState() = guideStateData

    // Guide面板展开收起状态
    val guidePanelModeLiveData by lazy { ObservableLiveData<Int>() }

    /**
     * Maps turn names to icon resource ids; stays null until initTurnIconMap runs, and while null
     * every icon lookup gives 0.
     */
    private var turnIconIdMap: HashMap<String, Int>? = null

    /**
     * Update the first turn info when start to navigation.
     * 当路线计算完成、开始导航的首次引导信息数据更新时回调
     *
     */
    fun updateFirstGuideData(guideInfo: Bundle) {
        if (LogHelper.PRO_NAV.isLoggable()) {
            LogHelper.PRO_NAV.e(TAG, "updateFirstGuideData: $guideInfo")
        }

        // Missing keys read as 0, so a Bundle without resid or match_mode yields iconId 0 and
        // match mode 0.
        val iconId = guideInfo.getInt(KEY_IMAGE_ID, 0)
        val matchMode = guideInfo.getInt(KEY_MATCH_MODE, 0)
        guideData.setMatchMode(matchMode)

        // First turn info is written only with a positive icon id or a match mode; otherwise the
        // Bundle leaves turn info untouched. Nothing is pushed here.
        if (iconId > 0 || guideData.hasMatchMode()) {
            guideData.getTurnInfo().updateFirst(guideInfo) { getTurnIconRes(it) }
        }
    }

    fun updateHighwayEntryData(entryInfo: Bundle?) {
        if (LogHelper.PRO_NAV.isLoggable()) {
            LogHelper.PRO_NAV.e(TAG, "updateHighwayEntryData: $entryInfo")
        }
        // The entry Bundle, null included, is passed straight to highway info; nothing is pushed.
        guideData.getHighwayInfo().updateEntry(entryInfo)
    }

    /**
     * Update the model of Guide next turn.
     * 更新下一引导信息数据
     *
     */
    fun updateNextGuideData(nextTurnInfo: Bundle) {
        // Icon names in the Bundle are resolved with getTurnIconRes; nothing is pushed here.
        guideData.getTurnInfo().updateNext(nextTurnInfo) { getTurnIconRes(it) }
    }

    /**
     * Update data when there is a normal guide event, include turn info and road name.
     */
    fun updateNormalGuideData(guideInfo: Bundle?) {
        if (LogHelper.PRO_NAV.isLoggable()) {
            LogHelper.PRO_NAV.e(TAG, "updateNormalGuideData: $guideInfo")
        }
        // A null Bundle returns after logging, before tunnel mode or any data is touched.
        if (guideInfo == null) return

        // A normal guide event ends tunnel mode; notify=false changes the flag without pushing
        // guide state, so observers of that state see it only on a later pushGuideState.
        setIsTunnelMode(false, false)

        // The map is passed as is, so before initTurnIconMap guideData.update receives null.
        guideData.update(guideInfo, turnIconIdMap)
        guideData.getTurnInfo().updateNormal(guideInfo) { getTurnIconRes(it) }
        // broad_type drives the exit-main-road style; a missing key reads 0, which removes
        // EXIT_MAIN_ROAD if a nonzero type was stored.
        updateIsShowExitMainRoadGuide(guideInfo.getInt(KEY_BROAD_TYPE_FLAG, 0))

        // Clearing the name when the key is absent keeps the previous event's road name from
        // carrying over.
        if (guideInfo.containsKey(KEY_CUR_ROAD_NAME)) {
            guideData.getHighwayInfo().setRoadName(guideInfo.getString(KEY_CUR_ROAD_NAME))
        } else {
            guideData.getHighwayInfo().setRoadName(null)
        }

        // One push after all fields are written, so observers get this event as a single update.
        pushGuideData()
    }

    /**
     * Update the model of Guide highway info.
     * 更新高速引导全览信息模型。
     *
     */
    fun updateHighwayGuideData(routeIndex: Int, obj: Bundle?) {
        if (LogHelper.PRO_NAV.isLoggable()) {
            LogHelper.PRO_NAV.e(TAG, "updateHighwayGuideData: $obj, $routeIndex")
        }

        setIsTunnelMode(false, false)

        // routeIndex acts as a message kind: 4146 or 4147 load service-area data, any other value
        // clears highway info. E.g. 4146 with a Bundle that leaves highway info valid adds HIGHWAY
        // and sets the exit-main-road type to 0, removing EXIT_MAIN_ROAD if a nonzero type was
        // stored.
        when (routeIndex) {
            HHT_UPDATE_SERVICE_AREA_INFO, HHT_UPDATE_SERVICE_AREA_LOCAL_INFO -> {
                guideData.getHighwayInfo().update(obj)
                if (guideData.getHighwayInfo().isValid()) {
                    guideData.addStyle(GuideStyle.HIGHWAY)
                    updateIsShowExitMainRoadGuide(0)
                } else {
                    guideData.removeStyle(GuideStyle.HIGHWAY)
                }
            }
            else -> {
                // Obj is ignored on this path; highway info and its style are cleared before the
                // push.
                guideData.getHighwayInfo().reset()
                guideData.removeStyle(GuideStyle.HIGHWAY)
            }
        }

        pushGuideData()
    }

    fun updateRoadName(newOne: Bundle?) {
        // With road_name present, turn and highway info both take its value; otherwise only the
        // highway name is cleared and turn info keeps its old name. Nothing is pushed.
        if (newOne != null && newOne.containsKey(KEY_ROAD_NAME)) {
            val roadName = newOne.getString(KEY_ROAD_NAME)
            guideData.getTurnInfo().setRoadName(roadName)
            guideData.getHighwayInfo().setRoadName(roadName)
        } else {
            guideData.getHighwayInfo().setRoadName(null)
        }
    }

    /**
     * Returns 0 when the map is not built, the name is null or the name is unknown; e.g. before
     * initTurnIconMap every lookup gives 0.
     */
    private fun getTurnIconRes(turnName: String?): Int {
        var iconRes = 0
        if (turnIconIdMap != null && turnName != null) {
            if (turnIconIdMap!!.containsKey(turnName)) {
                iconRes = turnIconIdMap!![turnName]!!
            }
        }

        if (LogHelper.PRO_NAV.isLoggable()) {
            LogHelper.PRO_NAV.e(TAG, "getTurnIconRes() in=$turnName, id=$iconRes")
        }

        return iconRes
    }

    fun updateIsShowExitMainRoadGuide(type: Int) {
        // An unset holder counts as 0, so a first call with 0 changes nothing.
        val oldType: Int = exitMainRoadLiveData.value ?: 0
        if (LogHelper.PRO_NAV.isLoggable()) {
            LogHelper.PRO_NAV.e(TAG, "updateIsShowExitMainRoadGuide:$oldType -> $type, ")
        }
        // Only a change of type touches the style: any nonzero type adds EXIT_MAIN_ROAD, 0 removes
        // it. E.g. 2 then 3 updates the stored type but leaves the style set. guideData is not
        // pushed here.
        if (type != oldType) {
            exitMainRoadLiveData.value = type
            if (type == 0) {
                if (guideData.hasStyle(GuideStyle.EXIT_MAIN_ROAD)) {
                    guideData.removeStyle(GuideStyle.EXIT_MAIN_ROAD)
                }
            } else {
                if (!guideData.hasStyle(GuideStyle.EXIT_MAIN_ROAD)) {
                    guideData.addStyle(GuideStyle.EXIT_MAIN_ROAD)
                }
            }
        }
    }

    // region Tunnel
    fun setIsTunnelMode(isTunnel: Boolean, notify: Boolean) {
        // Writes only on change; with notify=false the new flag waits for a later pushGuideState.
        if (getGuideState().isTunnel() != isTunnel) {
            getGuideState().setTunnel(isTunnel)
            if (notify) {
                pushGuideState()
            }
        }
    }
    // endregion

    // region Yawing
    fun setIsYawing(aim: Boolean, notify: Boolean = true) {
        if (LogHelper.PRO_NAV.isLoggable()) {
            LogHelper.PRO_NAV.e(TAG, "setIsYawing = $aim")
        }
        // Same change-only pattern as tunnel mode, but notify defaults to true, so the state is
        // pushed unless the caller opts out.
        if (getGuideState().isYawing() != aim) {
            getGuideState().setYawing(aim)
            if (notify) {
                pushGuideState()
            }
        }
    }

    fun setIsPreYawing(aim: Boolean, notify: Boolean = true) {
        if (LogHelper.PRO_NAV.isLoggable()) {
            LogHelper.PRO_NAV.e(TAG, "setIsPreYawing = $aim, $notify")
        }
        if (getGuideState().isPreYawing() != aim) {
            getGuideState().setPreYawing(aim)
            if (notify) {
                pushGuideState()
            }
        }
    }

    fun setIsFakeYawing(aim: Boolean, notify: Boolean = true) {
        if (LogHelper.PRO_NAV.isLoggable()) {
            LogHelper.PRO_NAV.e(TAG, "setIsFakeYawing = $aim, $notify")
        }
        if (getGuideState().isFakeYawing() != aim) {
            getGuideState().setFakeYawing(aim)
            if (notify) {
                pushGuideState()
            }
        }
    }
    // endregion

    // region Routes Calculate
    fun setIsCalcRouteFail(aim: Boolean, notify: Boolean = true) {
        if (LogHelper.PRO_NAV.isLoggable()) {
            LogHelper.PRO_NAV.e(TAG, "setIsCalcRouteFail = $aim")
        }
        // A repeated value neither writes nor pushes, even with notify=true.
        if (getGuideState().isCalcRouteFail() != aim) {
            getGuideState().setCalcRouteFail(aim)
            if (notify) {
                pushGuideState()
            }
        }
    }
    // endregion

    // region Yawing Data Reset
    fun resetGuide() {
        // Clears guide data, the exit-main-road type and guide state but pushes neither holder;
        // callers publish afterwards.
        guideData.reset()

        // Runs after guideData.reset so the stored type also returns to 0 and later type changes
        // are detected against 0.
        updateIsShowExitMainRoadGuide(0)

        getGuideState().reset()
    }

    /**
     * Delegates fully, so guide data is reset along with guide state.
     */
    fun resetGuideState() {
        resetGuide()
    }

    fun resetHighwayGuide(pushCard: Boolean) {
        guideData.getHighwayInfo().reset()
        guideData.removeStyle(GuideStyle.HIGHWAY)
        // With pushCard false the cleared highway info stays unpublished until the next push.
        if (pushCard) {
            pushGuideData()
        }
    }
    // endregion

    // region TurnIcon
    fun initTurnIconMap(typedArray: IntArray) {
        // The map size follows gTurnIconName, so typedArray must be at least that long or indexing
        // throws; extra entries are ignored. Load factor 1 with that capacity fits every name
        // without resizing, and a second call replaces the whole map.
        val length = RouteGuideParams.gTurnIconName.size
        turnIconIdMap = HashMap(length, 1f)
        for (i in 0 until length) {
            turnIconIdMap!![RouteGuideParams.gTurnIconName[i]] = typedArray[i]
        }
    }

    /**
     * Answers without pushing, and the style set holds the same styles afterwards.
     */
    fun isGuideStyleActive(style: GuideStyle): Boolean {
        // removeStyle tells whether the style was there; a style it took out is added back.
        return guideData.removeStyle(style).also { if (it) guideData.addStyle(style) }
    }
    // endregion

    // region 快速出口更多
    /**
     * 透出快速出口
     */
    fun updateFastWayExitModel(isShow: Bundle?) {
        if (LogHelper.PRO_NAV.isLoggable()) {
            LogHelper.PRO_NAV.e(TAG, "updateFastWayExitModel: $isShow")
        }
        // Pushes on every call, whether or not the update changed anything.
        fastWayExitModel.update(isShow)
        pushFastWayExitData()
    }

    /**
     * 快速出口收起并隐藏
     */
    fun resetFastWayExitModel(isPush: Boolean) {
        if (LogHelper.PRO_NAV.isLoggable()) {
            LogHelper.PRO_NAV.e(TAG, "resetFastWayExitModel: ")
        }
        // With isPush false the reset model stays unpublished.
        fastWayExitModel.reset()
        if (isPush) {
            pushFastWayExitData()
        }
    }
    // endregion

    // region GuidePanel
    /**
     * update guidePanelMode
     */
    fun updateGuidePanelMode(guidePanelMode: Int) {
        if (LogHelper.PRO_NAV.isLoggable()) {
            LogHelper.PRO_NAV.e(TAG, "updateGuidePanelMode: $guidePanelMode")
        }
        // An unset mode counts as 1, so a first call with 1 writes nothing and observers still see
        // no value; e.g. 0 is written.
        val oldGuidePanelMode: Int = guidePanelModeLiveData.value ?: 1
        if (oldGuidePanelMode != guidePanelMode) {
            guidePanelModeLiveData.value = guidePanelMode
        }
    }
    // endregion

    fun updateHideGuide(type: Int) {
        // Type 1 resets guide data and guide state, then marks HIDE_GUIDE, without pushing; any
        // other type removes HIDE_GUIDE and pushes.
        if (type == 1) {
            resetGuide()
            guideData.addStyle(GuideStyle.HIDE_GUIDE)
        } else {
            guideData.removeStyle(GuideStyle.HIDE_GUIDE)
            pushGuideData()
        }
    }

    // region VDR
    fun handleVdrStateChange(state: Int, reason: String?) {
        if (LogHelper.PRO_NAV.isLoggable()) {
            LogHelper.PRO_NAV.e(TAG, "handleVdrStateChange: $state, $reason")
        }
        // state 4 leaves the guide untouched
        if (state == 4) {
            return
        }
        // Every state but 4, including ones the when ignores such as 6, marks the VDR change on
        // turn info and pushes guideData.
        guideData.getTurnInfo().setVdrChanged(true)
        // States -1 to 2 clear both VDR styles and the reason; 3 switches to low precision and
        // keeps the old reason; 5 stores the reason (null becomes empty) and switches to fuzzy.
        when (state) {
            -1, 0, 1, 2 -> {
                guideData.removeStyle(GuideStyle.VDR_FUZZY)
                guideData.removeStyle(GuideStyle.VDR_LOW_PRECISION)
                guideData.getVdrInfo().setReason("")
            }
            3 -> {
                guideData.removeStyle(GuideStyle.VDR_FUZZY)
                guideData.addStyle(GuideStyle.VDR_LOW_PRECISION)
            }
            5 -> {
                guideData.getVdrInfo().setReason(reason ?: "")
                guideData.removeStyle(GuideStyle.VDR_LOW_PRECISION)
                guideData.addStyle(GuideStyle.VDR_FUZZY)
            }
            else -> {
                // do nothing
            }
        }

        pushGuideData()
    }
    // endregion

    companion object {
        private const val TAG = "RGRouteGuideM"
        private const val KEY_MATCH_MODE = "match_mode"
        private const val KEY_IMAGE_ID = "resid"
        private const val KEY_BROAD_TYPE_FLAG = "broad_type"
        private const val KEY_CUR_ROAD_NAME = "cur_road_name"
        private const val KEY_ROAD_NAME = "road_name"
        /**
         * routeIndex values that make updateHighwayGuideData load service-area data instead of
         * clearing highway info.
         */
        private const val HHT_UPDATE_SERVICE_AREA_LOCAL_INFO = 4147

        private const val HHT_UPDATE_SERVICE_AREA_INFO = 4146
    }
}

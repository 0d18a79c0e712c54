/*
 * Holds guide visibility, distance and remaining values as lazily created observable holders;
 * visibility is written only when it changes, distance on every call.
 */
package com.baidu.navisdk.pronavi.data.model

import com.baidu.navisdk.framework.lifecycle.ObservableLiveData
import com.baidu.navisdk.pageframe.store.data.DataStore

class GuideStateModel : DataStore() {

    // guide visible data
    private val visibleLiveData by lazy { ObservableLiveData<Boolean>() }

    fun getVisibleData(): ObservableLiveData<Boolean> {
        return visibleLiveData
    }

    fun setVisible(visible: Boolean) {
        // An unset holder reads null, which never equals a Boolean, so the first call always
        // writes.
        if (visible != visibleLiveData.value) {
            visibleLiveData.value = visible
        }
    }

    val distanceLiveData by lazy { ObservableLiveData<Int>() }

    fun setDistance(distance: Int) {
        distanceLiveData.value = distance
    }

    val remainingLiveData by lazy { ObservableLiveData<Int>() }
}

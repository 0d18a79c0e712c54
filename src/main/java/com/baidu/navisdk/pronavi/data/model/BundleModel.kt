/*
 * Exposes one lazily created observable Bundle holder; every getter call returns that same
 * instance.
 */
package com.baidu.navisdk.pronavi.data.model

import android.os.Bundle
import com.baidu.navisdk.framework.lifecycle.ObservableLiveData
import com.baidu.navisdk.pageframe.store.data.DataStore

class BundleModel : DataStore() {

    /**
     * NONE mode skips locking, so first access should come from one thread.
     */
    private val bundleHolder by lazy(LazyThreadSafetyMode.NONE) {
        ObservableLiveData<Bundle>()
    }

    fun getBundleLiveData(): ObservableLiveData<Bundle> {
        return bundleHolder
    }

}

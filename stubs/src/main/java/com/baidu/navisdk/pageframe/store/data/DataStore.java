// Stand-in for the navigation SDK's DataStore (Baidu Navigation SDK internal class; the SDK is not served): the base of the pronavi data models.
package com.baidu.navisdk.pageframe.store.data;

import com.baidu.navisdk.framework.lifecycle.ObservableLiveData;

public class DataStore {

    protected <T> void updateLiveData(ObservableLiveData<T> liveData, T value) {
        liveData.setValue(value);
    }
}

// Stand-in for the navigation SDK's ObservableLiveData (Baidu Navigation SDK internal class; the SDK is not served): a LiveData whose value can be set, like MutableLiveData.
package com.baidu.navisdk.framework.lifecycle;

import androidx.lifecycle.MutableLiveData;

public class ObservableLiveData<T> extends MutableLiveData<T> {
}

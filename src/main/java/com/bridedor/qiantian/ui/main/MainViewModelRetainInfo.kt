/*
 * Supplies a new, empty MutableLiveData of ReactiveData<RetainInfo> each time it is invoked.
 */
package com.bridedor.qiantian.ui.main

import androidx.lifecycle.MutableLiveData
import com.bridedor.qiantian.basic.ReactiveData
import com.bridedor.qiantian.bean.beans.RetainInfo

internal val retainInfoFactory: () -> MutableLiveData<ReactiveData<RetainInfo>> = {
    MutableLiveData()
}

/*
 * Exposes an adapter's multi-type delegate as a property; assigning null leaves the current
 * delegate in place.
 */
package com.bridedor.qiantian.core.adapter

import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate

var <T> BaseDelegateMultiAdapter<T, *>.multiTypeDelegate: BaseMultiTypeDelegate<T>?
    get() = getMultiTypeDelegate()
    set(v) {
        if (v != null) setMultiTypeDelegate(v)
    }

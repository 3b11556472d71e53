/*
 * Plain-function form of onAdapterChildClickNew, with the same 500 ms debounce.
 */
package com.bridedor.qiantian.suger

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

fun onAdapterChildClickNew(adapter: BaseQuickAdapter<*, *>, block: (BaseQuickAdapter<*, *>?, View, Int) -> Unit) {
    adapter.onAdapterChildClickNew(block)
}

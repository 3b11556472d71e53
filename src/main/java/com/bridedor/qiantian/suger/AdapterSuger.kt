/*
 * Debounced item and child click listeners for BaseQuickAdapter. Both go through clickAllowed,
 * keyed by the clicked view, so a click on a different item or child is never suppressed.
 */
package com.bridedor.qiantian.suger

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * An item click listener that ignores a second click on the same item within 500 ms.
 */
fun BaseQuickAdapter<*, *>.onAdapterClickNew(block: (BaseQuickAdapter<*, *>?, View, Int) -> Unit) {
    setOnItemClickListener { adapter, view, position -> if (clickAllowed(view)) block(adapter, view, position) }
}

fun BaseQuickAdapter<*, *>.onAdapterChildClickNew(block: (BaseQuickAdapter<*, *>?, View, Int) -> Unit) {
    setOnItemChildClickListener { adapter, view, position -> if (clickAllowed(view)) block(adapter, view, position) }
}

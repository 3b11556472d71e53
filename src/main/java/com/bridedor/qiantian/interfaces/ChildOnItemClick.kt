/*
 * A callback for clicks in a nested list. It receives the inner adapter so that the receiver can
 * read that row.
 */
package com.bridedor.qiantian.interfaces

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * A click on a row of a nested adapter, reported with that adapter.
 */
interface ChildOnItemClick {
    fun onItemClick(adapter: BaseQuickAdapter<*, *>, position: Int)
}

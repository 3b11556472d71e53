/*
 * Changes the touch slop of the RecyclerView inside a ViewPager2 by reflection.
 */
package com.bridedor.qiantian.suger

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * Makes a horizontal drag need factor times the usual distance before the pager takes it.
 */
fun ViewPager2.reduceDragSensitivity(factor: Int) {
    // The cast throws if the pager's first child is not a RecyclerView.
    val recyclerView = getChildAt(0) as RecyclerView
    val touchSlop = RecyclerView::class.java.getDeclaredField("mTouchSlop").apply { isAccessible = true }
    // Multiplies the current value, so two calls with 3 give nine times the original slop.
    touchSlop.set(recyclerView, touchSlop.get(recyclerView) as Int * factor)
}

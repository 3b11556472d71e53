/*
 * A RecyclerView that refuses every touch, so neither it nor its item views react. Returning false
 * from dispatchTouchEvent reports the event as unhandled, so the parent handles it instead.
 */
package com.bridedor.qiantian.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * A list that takes no touches: they go to its parent.
 */
class NoTouchRecyclerView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    /**
     * Returning false on ACTION_DOWN means the rest of the gesture is not delivered to this view
     * either.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean = false
}

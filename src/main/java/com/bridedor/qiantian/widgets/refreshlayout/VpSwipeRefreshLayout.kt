/*
 * Lets a horizontal pager inside the refresh layout keep a drag. The layout records where each
 * gesture starts. Once the movement passes the touch slop more sideways than vertically, it
 * latches a flag and stops intercepting for the rest of that gesture. Every other event goes to
 * the normal SwipeRefreshLayout logic.
 */
package com.bridedor.qiantian.widgets.refreshlayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.math.abs

/**
 * A SwipeRefreshLayout inside a pager: a drag that starts sideways is left to the pager.
 */
class VpSwipeRefreshLayout(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var startX = 0f
    private var startY = 0f
    /**
     * Latched for one gesture and reset on the next ACTION_DOWN.
     */
    private var sideways = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                // Still calls super, so the refresh layout sees the start of every gesture.
                sideways = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Once a drag is judged sideways it stays that way, even if it later turns
                // vertical.
                if (sideways) return false
                val dx = abs(ev.x - startX)
                // With a slop of 16, a move of dx 20 and dy 5 is sideways, while dx 20 and dy 30
                // goes on to super.
                if (dx > touchSlop && dx > abs(ev.y - startY)) {
                    sideways = true
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}

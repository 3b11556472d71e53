package com.bridedor.qiantian.suger

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import java.util.WeakHashMap

/**
 * Weak keys drop a view's entry once the view is collected, so the map does not keep views alive.
 */
private val lastClicks = WeakHashMap<View, Long>()

/**
 * False for a second click on the same view within 500 ms.
 */
internal fun clickAllowed(view: View): Boolean {
    val now = SystemClock.elapsedRealtime()
    val last = lastClicks[view]
    // Clicks at 1000 and 1300 ms let only the first through; a click at 1600 passes, because a
    // rejected click does not update the stored time.
    if (last != null && now - last < 500) return false
    lastClicks[view] = now
    return true
}

/**
 * A click listener that ignores a second click on the same view within 500 ms.
 */
fun View.onClickNew(block: (View) -> Unit) {
    setOnClickListener { if (clickAllowed(it)) block(it) }
}

fun View.onTouch(block: (View, MotionEvent) -> Boolean) {
    setOnTouchListener { v, event -> block(v, event) }
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.inVisible() {
    visibility = View.INVISIBLE
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

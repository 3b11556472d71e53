package com.bridedor.qiantian.suger

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap

private val lastClicks = WeakHashMap<View, Long>()

/**
 * A click listener that ignores a second click on the same view within 500 ms.
 */
fun View.onClickNew(block: (View) -> Unit) {
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        val last = lastClicks[it]
        if (last != null && now - last < 500) return@setOnClickListener
        lastClicks[it] = now
        block(it)
    }
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

// Stand-in for FancyShowCaseView (me.toptas.fancyshowcase:fancyshowcaseview, not served): a small
// working replacement, a guide overlay on the activity's decor view, shown once per id (the shown ids
// kept in SharedPreferences).
package me.toptas.fancyshowcase

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout

interface OnViewInflateListener {
    fun onViewInflated(view: View)
}

class FancyShowCaseView private constructor(private val activity: Activity, private val builder: Builder) : FrameLayout(activity) {

    fun show() {
        val prefs = activity.getSharedPreferences("FancyShowCaseView", Context.MODE_PRIVATE)
        val id = builder.id
        if (id != null) {
            if (prefs.getBoolean(id, false)) return
            prefs.edit().putBoolean(id, true).apply()
        }
        setBackgroundColor(builder.backgroundColor)
        fitsSystemWindows = builder.fitSystemWindows
        builder.layoutRes?.let { LayoutInflater.from(activity).inflate(it, this, true).let { view -> builder.listener?.onViewInflated(view) } }
        setOnTouchListener { _, event ->
            if (builder.closeOnTouch && event.action == MotionEvent.ACTION_DOWN) hide()
            true
        }
        (activity.window.decorView as ViewGroup).addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        builder.enterAnimation?.let { startAnimation(it) }
    }

    fun hide() {
        // The view is removed at once, so the exit animation never shows; the library removes the
        // view only when that animation ends.
        builder.exitAnimation?.let { startAnimation(it) }
        (parent as? ViewGroup)?.removeView(this)
    }

    class Builder(private val activity: Activity) {
        internal var fitSystemWindows = false
        internal var backgroundColor = Color.argb(204, 0, 0, 0)
        internal var closeOnTouch = true
        internal var layoutRes: Int? = null
        internal var listener: OnViewInflateListener? = null
        internal var id: String? = null
        internal var enterAnimation: Animation? = null
        internal var exitAnimation: Animation? = null

        fun fitSystemWindows(fit: Boolean) = apply { fitSystemWindows = fit }
        fun backgroundColor(color: Int) = apply { backgroundColor = color }
        fun closeOnTouch(close: Boolean) = apply { closeOnTouch = close }
        fun customView(layoutRes: Int, listener: OnViewInflateListener?) = apply { this.layoutRes = layoutRes; this.listener = listener }
        fun showOnce(id: String) = apply { this.id = id }
        fun enterAnimation(animation: Animation?) = apply { enterAnimation = animation }
        fun exitAnimation(animation: Animation?) = apply { exitAnimation = animation }
        fun build() = FancyShowCaseView(activity, this)
    }
}

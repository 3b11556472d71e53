/*
 * Builds a horizontal stepper of "-", a count label and "+" in code, starting at 1. Each tap
 * changes count by one and tells the listener, but only when the result stays at or above 1.
 * setCurrentCount sets the value from outside without notifying anyone.
 */
package com.bridedor.qiantian.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.bridedor.qiantian.interfaces.CountChangeListener
import com.bridedor.qiantian.suger.dp2px

/**
 * A "-  n  +" counter, at least 1; the listener hears the taps.
 */
class CountView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var mListener: CountChangeListener? = null
    /**
     * Kept alongside the label; setCurrentCount keeps the two in step.
     */
    private var count = 1
    private val tvCount = TextView(context).apply { gravity = Gravity.CENTER; minWidth = dp2px(32) }

    init {
        gravity = Gravity.CENTER_VERTICAL
        addView(step("-", -1))
        addView(tvCount)
        addView(step("+", 1))
        // Sets the starting value without notifying the listener, which is not set yet.
        setCurrentCount(1)
    }

    private fun step(label: String, delta: Int) = TextView(context).apply {
        text = label
        setPadding(dp2px(10), 0, dp2px(10), 0)
        setOnClickListener {
            // At 1 a "-" tap computes 0 and is ignored, so taps never go below 1 and the listener
            // does not hear it.
            if (count + delta >= 1) {
                setCurrentCount(count + delta)
                // Called after the update, so the listener receives the new value.
                mListener?.countChange(count)
            }
        }
    }

    fun setMListener(listener: CountChangeListener) {
        mListener = listener
    }

    fun setCurrentCount(count: Int) {
        // No lower bound is applied here, unlike the taps, so a caller can set 0 or a negative
        // value.
        this.count = count
        tvCount.text = count.toString()
    }
}

/*
 * Draws a text button from three GradientDrawables (normal, pressed, disabled) selected by a
 * StateListDrawable. A matching ColorStateList drives the text colour. One shared states array
 * keeps the background and text lookups in the same order, and radius rounds all three shapes at
 * once.
 */
package com.bridedor.qiantian.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A rounded button whose background and text colours follow its state: normal, pressed, disabled.
 */
class StateButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private val normal = GradientDrawable()
    private val pressed = GradientDrawable()
    private val unable = GradientDrawable()
    /**
     * Order matters because both StateListDrawable and ColorStateList use the first entry that
     * matches: disabled first, then pressed, then the empty set, which matches anything.
     */
    private val states = arrayOf(
        intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_pressed), intArrayOf()
    )

    var radius = 0f
        set(value) {
            field = value
            // Applied to all three, so the shape does not change between states.
            listOf(normal, pressed, unable).forEach { it.cornerRadius = value }
        }

    init {
        background = StateListDrawable().apply {
            addState(states[0], unable)
            addState(states[1], pressed)
            addState(states[2], normal)
        }
    }

    /**
     * The parameters shadow the drawable fields, hence this. to reach the fields.
     */
    fun setStateBackgroundColor(normal: Int, pressed: Int, unable: Int) {
        this.normal.setColor(normal)
        this.pressed.setColor(pressed)
        this.unable.setColor(unable)
    }

    fun setStateTextColor(normal: Int, pressed: Int, unable: Int) {
        // Colours are listed in the same order as states: unable, pressed, normal.
        setTextColor(ColorStateList(states, intArrayOf(unable, pressed, normal)))
    }
}

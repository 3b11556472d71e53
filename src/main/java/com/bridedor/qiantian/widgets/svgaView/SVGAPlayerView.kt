/*
 * Reports whether its animation is running: startAnimation sets isAnimating only when the
 * ImageView's current drawable is an SVGADrawable, and any other drawable or none clears it.
 */
package com.bridedor.qiantian.widgets.svgaView

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * Plays the SVGADrawable it holds (the SVGA renderer is a stand-in: nothing is drawn).
 */
class SVGAPlayerView(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
    var isAnimating = false
        private set

    fun startAnimation() {
        isAnimating = drawable is SVGADrawable
    }
}

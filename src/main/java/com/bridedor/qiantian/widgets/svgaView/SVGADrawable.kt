/*
 * Wraps one SVGAVideoEntity as a Drawable whose draw does nothing, so it shows no pixels. Alpha
 * and colour filters are ignored, and the opacity reports TRANSPARENT.
 */
package com.bridedor.qiantian.widgets.svgaView

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.opensource.svgaplayer.SVGAVideoEntity

/**
 * The drawable of one SVGA animation (the renderer is a stand-in: it draws nothing).
 */
class SVGADrawable(val videoItem: SVGAVideoEntity) : Drawable() {
    override fun draw(canvas: Canvas) {}

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity() = PixelFormat.TRANSPARENT
}

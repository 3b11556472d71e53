/*
 * Draws a grey quarter-circle arc, advancing it 10 degrees each frame and redrawing itself every
 * 30 ms while visible.
 */
package com.bytedance.labcv.bytedcertsdk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The loading animation: an arc turning while the view is visible.
 */
class BytedGifView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 8f; color = Color.LTGRAY }
    private var angle = 0f

    override fun onDraw(canvas: Canvas) {
        // Insetting the arc by the stroke width keeps the stroke inside the view rather than
        // clipped at its edges.
        canvas.drawArc(8f, 8f, width - 8f, height - 8f, angle, 90f, false, paint)
        // Wraps at 360, so the start angle always stays between 0 and 350.
        angle = (angle + 10f) % 360f
        // Each draw schedules the next, so once the view is hidden the arc stops and only starts
        // again when something else invalidates it.
        if (visibility == VISIBLE) postInvalidateDelayed(30L)
    }
}

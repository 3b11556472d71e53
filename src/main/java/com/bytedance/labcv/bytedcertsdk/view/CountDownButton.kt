/*
 * Draws remainTime as whole seconds on a coloured background. A CountDownTask run on the public
 * timer takes one second off every 100 runs, stops the timer at zero and requests a redraw. reset
 * cancels the timer and restores the total set by setTotalTime, while setCountdown jumps straight
 * to a given value.
 */
package com.bytedance.labcv.bytedcertsdk.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import java.util.Timer
import java.util.TimerTask

/**
 * Shows the seconds left of the liveness countdown.
 */
class CountDownButton(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var countdownTime = 0
    var remainTime = 0
    /**
     * Public so the owner can schedule a CountDownTask on it; both the task and reset cancel it.
     */
    var timer: Timer? = null
    private var totalTime = 0
    private var bgColor = Color.WHITE
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 40f; textAlign = Paint.Align.CENTER }

    /**
     * Runs every 10 ms: every 100th run takes a second off, and the timer stops at 0.
     */
    class CountDownTask(private val button: CountDownButton) : TimerTask() {
        /**
         * Counts the runs of this task only, so a new task starts its first second from zero.
         */
        private var ticks = 0

        override fun run() {
            // Runs 1 to 99 return early; runs 100, 200 and so on each take one second off.
            if (++ticks % 100 != 0) return
            // From 1 the count reaches 0 and the timer is cancelled; a value already at 0 drops to
            // -1 and is put back to 0.
            if (--button.remainTime <= 0) {
                button.remainTime = 0
                button.timer?.cancel()
            }
            // postInvalidate is used because the task runs on the timer's thread, not the main
            // thread.
            button.postInvalidate()
        }
    }

    fun reset() {
        timer?.cancel()
        timer = null
        countdownTime = 0
        // The value from setTotalTime, or 0 if it was never called.
        remainTime = totalTime
        postInvalidate()
    }

    fun setTotalTime(sec: Int) {
        // Does not redraw; the new total only shows after the next reset.
        totalTime = sec
    }

    fun setCountdown(sec: Int) {
        remainTime = sec
        postInvalidate()
    }

    fun setBgColor(color: Int) {
        bgColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(bgColor)
        // The y coordinate is the text baseline, so the label sits slightly above the vertical
        // centre.
        canvas.drawText("${remainTime}s", width / 2f, height / 2f, paint)
    }
}

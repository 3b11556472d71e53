/*
 * Wraps a ScaleTransitionPagerTitleView in a FrameLayout and scales the frame instead of the
 * title. The inner view's own scaling is turned off by setting its minScale to 1, and every
 * callback is forwarded so its colour transitions still run. The frame scales between this class's
 * minScale and 1.2 as pages enter and leave.
 */
package com.bridedor.qiantian.widgets.indicator

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * A tab title (sptv) scaling as a whole between minScale (left) and 1.2 (selected).
 */
class PagerTitleDotView(context: Context) : FrameLayout(context), IPagerTitleView {
    /**
     * With minScale 1 the inner title's scale stays at 1, so only the frame's scale shows.
     */
    val sptv = ScaleTransitionPagerTitleView(context).apply { minScale = 1f }
    /**
     * The frame's scale when fully left; separate from the inner title's minScale.
     */
    var minScale = 0.8f

    init {
        addView(sptv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    /**
     * Selection alone does not change the scale; only onEnter and onLeave set it.
     */
    override fun onSelected(index: Int, totalCount: Int) = sptv.onSelected(index, totalCount)

    override fun onDeselected(index: Int, totalCount: Int) = sptv.onDeselected(index, totalCount)

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        sptv.onLeave(index, totalCount, leavePercent, leftToRight)
        // At minScale 0.8, a leavePercent of 0.5 gives 1.2 - 0.4 * 0.5 = 1.0.
        scale(SELECTED_SCALE + (minScale - SELECTED_SCALE) * leavePercent)
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        sptv.onEnter(index, totalCount, enterPercent, leftToRight)
        // At minScale 0.8, an enterPercent of 0.25 gives 0.8 + 0.4 * 0.25 = 0.9.
        scale(minScale + (SELECTED_SCALE - minScale) * enterPercent)
    }

    private fun scale(value: Float) {
        scaleX = value
        scaleY = value
    }

    private companion object {
        const val SELECTED_SCALE = 1.2f
    }
}

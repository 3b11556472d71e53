/*
 * Converts dp and sp to whole pixels. sp2px uses the scaled density and rounds to the nearest
 * pixel, so 10 sp at 2.75 gives 28.
 */
package com.bridedor.qiantian.helper

import com.blankj.utilcode.util.Utils

object DensityHelper {
    fun dp2px(dp: Float): Int = com.bridedor.qiantian.suger.dp2px(dp)

    fun dp2px(dp: Int): Int = dp2px(dp.toFloat())

    fun sp2px(sp: Float): Int = (sp * Utils.getApp().resources.displayMetrics.scaledDensity + 0.5f).toInt()
}

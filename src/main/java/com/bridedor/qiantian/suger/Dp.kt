/*
 * Converts dp to pixels with the app's display density, rounding half up: 10 dp at density 2.75
 * gives 27.5 + 0.5, so 28.
 */
package com.bridedor.qiantian.suger

import com.blankj.utilcode.util.Utils

fun dp2px(dp: Float): Int = (dp * Utils.getApp().resources.displayMetrics.density + 0.5f).toInt()

fun dp2px(dp: Int): Int = dp2px(dp.toFloat())

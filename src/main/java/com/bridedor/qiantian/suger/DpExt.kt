/*
 * Receiver forms of dp2px; dp2pxf returns the rounded pixel count as a Float.
 */
package com.bridedor.qiantian.suger

fun Int.dp2px(): Int = dp2px(this)

fun Float.dp2px(): Int = dp2px(this)

fun dp2pxf(dp: Int): Float = dp2px(dp).toFloat()

/*
 * Colours the window's status and navigation bars and reads the screen size in pixels from display
 * metrics, from which the face circle's radius follows: the width times 3 is computed in integers,
 * then divided by 8 as a float, so 1080 pixels gives 3240 / 8 = 405.0.
 */
package com.bytedance.labcv.bytedcertsdk.utils

import android.app.Activity
import android.content.Context

object UiUtils {
    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }

    fun setNavBarColor(activity: Activity, color: Int) {
        activity.window.navigationBarColor = color
    }

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /**
     * The face circle spans three quarters of the screen width.
     */
    fun getCircleRadius(context: Context): Float = getScreenWidth(context) * 3 / 8f
}

package com.bridedor.qiantian.utils

import android.app.Activity
import android.content.Context
import com.blankj.utilcode.util.BarUtils

object StatusBarUtil {
    /**
     * Lays the content under a transparent status bar, with dark or light status text.
     */
    fun setTransparent(activity: Activity, darkText: Boolean) {
        BarUtils.transparentStatusBar(activity)
        BarUtils.setStatusBarLightMode(activity, darkText)
    }

    fun getStatusBarHeight(context: Context): Int = BarUtils.getStatusBarHeight()
}

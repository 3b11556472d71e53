// Stand-in for PictureSelector's com.luck.picture.lib.tools.StatusBarUtil (the served PictureSelector has no such
// class): the status bar's height only.
package com.luck.picture.lib.tools

import android.content.Context

object StatusBarUtil {
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}

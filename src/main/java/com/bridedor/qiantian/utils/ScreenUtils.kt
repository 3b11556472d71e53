package com.bridedor.qiantian.utils

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.KeyboardUtils

object ScreenUtils {
    fun getScreenWidth(): Int = com.blankj.utilcode.util.ScreenUtils.getScreenWidth()

    @get:JvmName("screenWidthValue")
    val screenWidth: Int
        get() = getScreenWidth()

    val screenWidthFloat: Float
        get() = getScreenWidth().toFloat()

    fun getScreenHeight(): Int = com.blankj.utilcode.util.ScreenUtils.getScreenHeight()

    fun hideSoftInput(activity: Activity) = KeyboardUtils.hideSoftInput(activity)

    fun hideSoftInput(view: View) = KeyboardUtils.hideSoftInput(view)

    fun showSoftInput(view: EditText) = KeyboardUtils.showSoftInput(view)
}

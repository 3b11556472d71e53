package com.bridedor.qiantian.utils

import android.graphics.Color
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils
import com.bridedor.qiantian.R

object GlobalUtils {
    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(Utils.getApp(), id)

    /**
     * A "#RRGGBB" color from the server, or the default one when it is missing or malformed.
     */
    fun formatColor(color: String?, @ColorRes default: Int = R.color.white): Int =
        try {
            Color.parseColor(color)
        } catch (e: Exception) {
            getColor(default)
        }

    /**
     * A preference key of the signed-in user.
     */
    fun getKey(name: String): String = "${name}_${SessionUtils.getUserId()}"
}

package com.bridedor.qiantian.utils

import android.os.Build

object RomUtils {
    fun isOppo(): Boolean = Build.MANUFACTURER.equals("oppo", ignoreCase = true)
}

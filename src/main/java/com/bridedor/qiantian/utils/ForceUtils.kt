package com.bridedor.qiantian.utils

import android.content.Intent
import com.blankj.utilcode.util.Utils

object ForceUtils {
    /**
     * True when some activity can take the intent.
     */
    fun activityMatch(intent: Intent): Boolean = intent.resolveActivity(Utils.getApp().packageManager) != null
}

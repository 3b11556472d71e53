package com.bridedor.qiantian.utils

import android.content.Intent
import com.blankj.utilcode.util.Utils

object ForceUtils {
    /**
     * True when some activity can take the intent.
     */
    fun activityMatch(intent: Intent): Boolean = Utils.getApp().packageManager.queryIntentActivities(intent, 0).isNotEmpty()
}

/*
 * Gives one shared INSTANCE, exposed to Java as a static field through @JvmField, whose finishApp
 * closes every activity.
 */
package com.bridedor.qiantian.manager

import com.blankj.utilcode.util.ActivityUtils

class ActivitiesManager {
    /**
     * Finishes every open activity.
     */
    fun finishApp() {
        ActivityUtils.finishAllActivities()
    }

    companion object {
        @JvmField
        val INSTANCE = ActivitiesManager()
    }
}

// Stand-in for the push module (com.bridedor.platform_push), which is not published: a plain
// stand-in that opens the screen a push names through the app's own touch routing.
package com.bridedor.platform_push.receiver

import android.app.Activity
import com.bridedor.qiantian.helper.AppHelper

object RPushUtil {
    fun parseJson2(pushType: String, pushValue: String, activity: Activity) {
        AppHelper.openTouch(pushType, pushValue, activity, "Push")
    }
}

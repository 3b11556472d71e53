/*
 * Answers the notice dialog's callback by opening the system notification settings for the main
 * activity, with the result coming back under NOTIFICATION_REQUEST_CODE.
 */
package com.bridedor.qiantian.ui.main

import android.text.TextUtils
import com.bridedor.qiantian.constant.BusiConstant
import com.bridedor.qiantian.core.ui.dialog.NoticeFragment
import com.bridedor.qiantian.helper.reportCrash
import com.bridedor.qiantian.utils.ForceUtils
import com.bridedor.qiantian.utils.NotificationUtils

class NotificationSettingNoticeCall(
    private val activity: MainActivity,
) : NoticeFragment.NoticeCall {
    override fun openNotice() {
        val gotoNotificationSetting = NotificationUtils.gotoNotificationSetting(activity)
        // The settings screen is launched only when the intent has an action and passes
        // ForceUtils.activityMatch; otherwise the tap does nothing.
        if (!TextUtils.isEmpty(gotoNotificationSetting.action) && ForceUtils.activityMatch(
                gotoNotificationSetting
            )
        ) {
            // A failed launch is reported through reportCrash instead of crashing the app.
            try {
                activity.startActivityForResult(
                    gotoNotificationSetting, BusiConstant.NOTIFICATION_REQUEST_CODE
                )
            } catch (e: Exception) {
                "跳转通知页失败".reportCrash(e)
            }
        }
    }
}

/*
 * Answers the reply-message dialog's notice callback by having the main activity jump to the
 * charge-settings screen.
 */
package com.bridedor.qiantian.ui.main

import com.bridedor.qiantian.core.ui.dialog.ReplyMessageFragment
import com.bridedor.qiantian.core.ui.message.activity.ChargeSettingActivity

class ChargeSettingNoticeCall(
    private val activity: MainActivity,
) : ReplyMessageFragment.NoticeCall {
    override fun openNotice() {
        activity.jump(ChargeSettingActivity::class.java)
    }
}

/*
 * Routes a tap on a push notification after a short wait. It reads pushType and pushValue from the
 * main activity's launch intent and clears unread tags before handing off to RPushUtil.
 */
package com.bridedor.qiantian.ui.main

import com.bridedor.platform_push.receiver.RPushUtil
import com.bridedor.qiantian.init.CommonInit
import kotlinx.coroutines.delay

/**
 * 延时后按启动 Intent 中的推送参数跳转
 */
suspend fun routePush(touchType: String, activity: MainActivity) {
    // 点击消息分流的控制逻辑
    if (touchType == "PrivateChat") // 私信等待延时跳转
    {
        delay(2000)
    } else {
        delay(1000)
    }
    var pushType = activity.intent.getStringExtra("pushType")
    // Missing extras become empty strings, so the checks below never see null.
    if (pushType == null) pushType = ""
    var pushValue = activity.intent.getStringExtra("pushValue")
    if (pushValue == null) pushValue = ""
    if (pushType == "SystemNotice") { // 禁用小红点
        CommonInit.getInstance().setConversationUnTAG("systemNoticeSender")
    }
    if (activity.isAllDigit(pushValue)) { // 如果是数字的id才需要禁用小红点
        CommonInit.getInstance().setConversationUnTAG(pushValue)
    }
    RPushUtil.parseJson2(pushType, pushValue, activity)
}

package com.bridedor.qiantian.suger

import com.alibaba.android.arouter.launcher.ARouter
import com.bridedor.qiantian.interfaces.routerservice.AppCommonService

/**
 * Sends an analytics event.
 */
fun reportClick(eventId: String) {
    (ARouter.getInstance().build("/app/service/AppCommonService").navigation() as? AppCommonService)?.umengEvent(eventId)
}

/*
 * Opens the customer-service URL carried in the operator message in a WebActivity, launched from
 * whichever activity is currently on top.
 */
package com.bridedor.qiantian.ui.main

import com.blankj.utilcode.util.ActivityUtils
import com.bridedor.qiantian.bean.beans.OperatorMessageBean
import com.bridedor.qiantian.ui.web.WebActivity

// 跳到客服界面
class DoBanCustomerWeb(
    private val data: OperatorMessageBean,
) : () -> Unit {
    override fun invoke() {
        WebActivity.startWeb(
            ActivityUtils.getTopActivity(), data.customerUrl
        )
    }
}

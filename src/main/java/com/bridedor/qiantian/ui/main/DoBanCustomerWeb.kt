package com.bridedor.qiantian.ui.main

import com.blankj.utilcode.util.ActivityUtils
import com.bridedor.qiantian.bean.beans.OperatorMessageBean
import com.bridedor.qiantian.ui.web.WebActivity

/*┏━━━━━━━━━我是分割线━━━━━━━━━━*/
// 箭头函数: 跳到客服界面
class DoBanCustomerWeb(
    private val data: OperatorMessageBean,
) : () -> Unit {
    /**
     * Uses whichever activity is on top when invoked, so no activity is held.
     */
    override fun invoke() {
        WebActivity.startWeb(
            ActivityUtils.getTopActivity(), data.customerUrl
        )
    }
}
/*┗━━━━━━━━━我是分割线━━━━━━━━━━*/

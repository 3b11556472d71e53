// Stand-in for the WeChat SDK behind the route /app/service/LoginAndShareService (billing, not
// served): a plain stand-in. WeChat pay fails (PAY_FAIL) unless a test made the order pay
// (PayStandIn.payNext()).
package com.bridedor.qiantian.wxapi

import android.app.Activity
import com.alibaba.android.arouter.facade.annotation.Route
import com.bridedor.qiantian.constant.PayResult
import com.bridedor.qiantian.core.manager.PayStandIn
import com.bridedor.qiantian.interfaces.routerservice.LoginAndShareService

@Route(path = "/app/service/LoginAndShareService")
class WxLoginAndShareService : LoginAndShareService {
    override fun weiXinPay(activity: Activity, wxOrderInfo: String) = PayStandIn.answer(wxOrderInfo, "WXPayApp", PayResult.PAY_FAIL)
}

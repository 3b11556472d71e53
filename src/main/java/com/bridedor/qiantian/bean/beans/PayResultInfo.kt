package com.bridedor.qiantian.bean.beans

/**
 * A created order as the pay SDKs take it: alipayOrderInfo / wxOrderInfo (or contentString, a
 * WeChat pay page) for a one-off order, content (the Alipay agreement) for a subscription.
 */
data class PayResultInfo(
    val payType: String = "",
    val content: Any? = null,
    val contentString: String = "",
    val wxOrderInfo: String = "",
    val alipayOrderInfo: String = ""
)

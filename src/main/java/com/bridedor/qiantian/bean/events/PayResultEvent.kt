package com.bridedor.qiantian.bean.events

import com.bridedor.qiantian.constant.PayResult

/**
 * Posted by the pay services with the outcome and the pay type ("AlipayApp" / "WXPayApp").
 */
class PayResultEvent(val payResult: PayResult, val payType: String? = null)

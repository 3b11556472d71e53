// Stand-in for the Alipay SDK behind the app's AliPayManager (billing, not served), with the pay
// answer it shares with the WeChat stand-in: a plain stand-in. An order is left unpaid unless a
// test has called PayStandIn.payNext(); a paid order is reported in-process to the backend replacement,
// as the pay provider tells the app's server, which marks it paid, and the success is posted as the SDK
// callbacks would.
package com.bridedor.qiantian.core.manager

import android.app.Activity
import backend.Backend
import com.bridedor.qiantian.bean.events.OpenVipSuccessEvent
import com.bridedor.qiantian.bean.events.PayResultEvent
import com.bridedor.qiantian.bean.events.RechargeSuccessEvent
import com.bridedor.qiantian.constant.PayResult
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * The cashier is closed unpaid: PAY_CANCEL.
 */
object AliPayManager {
    fun payOrder(activity: Activity, orderInfo: String) = PayStandIn.answer(orderInfo, "AlipayApp", PayResult.PAY_CANCEL)

    fun payCycle(activity: Activity, content: String) = PayStandIn.answer(content, "AlipayApp", PayResult.PAY_CANCEL)
}

object PayStandIn {
    private var payNext = false

    /**
     * For tests only: the next order handed to a pay SDK is paid (or, with false, is not).
     */
    fun payNext(paid: Boolean = true) {
        payNext = paid
    }

    /**
     * Answers on the main thread, later, as the SDKs do; orderInfo is the server's order id.
     */
    fun answer(orderInfo: String, payType: String, unpaid: PayResult) {
        val paid = payNext
        payNext = false
        MainScope().launch {
            val bus = EventBus.getDefault()
            if (!paid) return@launch bus.post(PayResultEvent(unpaid, payType))
            val bought = Backend.running?.orderPaid(orderInfo)
            bus.post(PayResultEvent(if (bought == null) PayResult.PAY_FAIL else PayResult.PAY_SUCCESS, payType))
            if (bought != null) bus.post(if (bought == "Vip") OpenVipSuccessEvent() else RechargeSuccessEvent())
        }
    }
}

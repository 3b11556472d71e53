/*
 * A router-provided service through which other modules start a WeChat payment from an activity,
 * passing the order info string.
 */
package com.bridedor.qiantian.interfaces.routerservice

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * WeChat, behind the route /app/service/LoginAndShareService; the pay result comes back as a
 * PayResultEvent ("WXPayApp").
 */
interface LoginAndShareService : IProvider {
    fun weiXinPay(activity: Activity, wxOrderInfo: String)
}

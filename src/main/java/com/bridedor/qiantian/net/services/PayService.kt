/*
 * Payment POSTs: one-off and subscription orders both send a PayForm and get a PayResultInfo back,
 * and the recharge options are read without a body.
 */
package com.bridedor.qiantian.net.services

import com.bridedor.qiantian.basic.Wrapper
import com.bridedor.qiantian.bean.beans.PayResultInfo
import com.bridedor.qiantian.bean.beans.RechargeInfo
import com.bridedor.qiantian.bean.forms.PayForm
import retrofit2.http.Body
import retrofit2.http.POST

interface PayService {
    @POST("pay/createAppPay")
    suspend fun createAppPay(@Body form: PayForm): Wrapper<PayResultInfo>

    @POST("pay/createSubscribeAppPay")
    suspend fun createSubscribeAppPay(@Body form: PayForm): Wrapper<PayResultInfo>

    @POST("pay/queryRechargeInfo")
    suspend fun queryRechargeInfo(): Wrapper<RechargeInfo>
}

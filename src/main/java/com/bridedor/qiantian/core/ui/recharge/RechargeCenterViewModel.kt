/*
 * Creates pay orders and loads recharge info through PayService. The screen sets
 * currentSelRechargeTpl and RechargeTypeFragment sets payTypeData. The order calls then post the
 * server's PayResultInfo to payValue or circlePayValue, with payLoading set around each call.
 */
package com.bridedor.qiantian.core.ui.recharge

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bridedor.qiantian.basic.ReactiveData
import com.bridedor.qiantian.basic.Wrapper
import com.bridedor.qiantian.bean.beans.PayResultInfo
import com.bridedor.qiantian.bean.beans.RechargeInfo
import com.bridedor.qiantian.bean.beans.RechargeTpl
import com.bridedor.qiantian.bean.forms.PayForm
import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.net.services.PayService
import com.bridedor.qiantian.suger.convertError
import com.bridedor.qiantian.suger.convertRtData
import com.bridedor.qiantian.suger.dataConvert
import com.bridedor.qiantian.suger.request
import com.bridedor.qiantian.utils.ToastUtils
import com.bridedor.qiantian.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

/**
 * The pay path the screens of one activity share: the chosen plan and pay type (payTypeData), the
 * order made for them (one-off → payValue, subscription → circlePayValue) and the recharge info.
 */
class RechargeCenterViewModel : BaseViewModel() {
    var currentSelRechargeTpl: RechargeTpl? = null
    val payTypeData = MutableLiveData<String?>()
    val payValue = MutableLiveData<PayResultInfo?>()
    val circlePayValue = MutableLiveData<PayResultInfo?>()
    val rechargeInfo = MutableLiveData<ReactiveData<RechargeInfo>>()
    private val payLoading = MutableLiveData<Boolean?>()

    private val payService by lazy { Requests.create(PayService::class.java) }

    /**
     * True while an order is being made.
     */
    fun isShowPayLoading() = payLoading

    fun queryNewCreateAppPay(form: PayForm) = createOrder(payValue) { payService.createAppPay(form) }

    /**
     * Follows the same flow as queryNewCreateAppPay but uses the subscription endpoint and
     * circlePayValue. Observers tell the two order kinds apart by which LiveData fires.
     */
    fun createSubscribeAppPay(form: PayForm) = createOrder(circlePayValue) { payService.createSubscribeAppPay(form) }

    /**
     * A refused order shows the server's message.
     */
    private fun createOrder(result: MutableLiveData<PayResultInfo?>, call: suspend () -> Wrapper<PayResultInfo>) {
        viewModelScope.launch {
            // Both order kinds share one payLoading flag. It turns true before the call and false
            // once request returns, whether the order was made or refused.
            payLoading.value = true
            // On success the target LiveData gets the converted PayResultInfo; a refusal leaves it
            // unchanged.
            request({ result.value = call().dataConvert() }, { ToastUtils.show(it.message) })
            payLoading.value = false
        }
    }

    /**
     * refresh: a reload after a payment, which leaves the load state alone.
     */
    fun getRechargeInfo(refresh: Boolean) {
        viewModelScope.launch {
            // Both outcomes land on rechargeInfo as ReactiveData, so its observer handles errors
            // too. The explicit RechargeInfo type argument fixes what dataConvert returns.
            request({ rechargeInfo.value = payService.queryRechargeInfo().dataConvert<RechargeInfo>().convertRtData() },
                { rechargeInfo.value = it.convertError() }, showDialog = !refresh)
        }
    }
}

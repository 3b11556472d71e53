/*
 * Sends seal gifts through an internal observer that fires when confirmSealGift gets a non-null
 * gift. The count and custom name are held in fields and must be set before the confirming value
 * is posted, because the send reads them at that moment. The order of one send is: confirmSealGift
 * set, sendSeal launched, request made, then sendFinal raised. The observer is registered forever
 * in init and removed in onCleared.
 */
package com.bridedor.qiantian.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.bridedor.qiantian.bean.beans.LiveGiftDto
import com.bridedor.qiantian.bean.forms.SendSealForm
import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.net.services.MessageService
import com.bridedor.qiantian.suger.dataConvert
import com.bridedor.qiantian.suger.request
import com.bridedor.qiantian.utils.ToastUtils
import kotlinx.coroutines.launch

/**
 * Sends a seal gift once it is confirmed (confirmSealGift), with the count and custom name set
 * before; sendFinal turns true when the send is over, sent or refused.
 */
class SendGiftViewModel : BaseViewModel() {
    /**
     * Not read or written anywhere in this class.
     */
    val needConfirmSealGift = MutableLiveData<LiveGiftDto?>()
    val confirmSealGift = MutableLiveData<LiveGiftDto?>()
    val sendFinal = MutableLiveData<Boolean?>()
    /**
     * Keeps its value between sends, so a later gift reuses the last count unless it is set again.
     */
    private var sealCount = 1
    private var customSealName: String? = null
    /**
     * Setting confirmSealGift to null never triggers a send, so null can reset it.
     */
    private val sender = Observer<LiveGiftDto?> { gift -> if (gift != null) sendSeal(gift) }

    init {
        // observeForever needs no lifecycle owner, so the observer stays registered until
        // onCleared removes it.
        confirmSealGift.observeForever(sender)
    }

    fun setSealCount(count: Int) {
        sealCount = count
    }

    fun setCustomSealName(name: String) {
        customSealName = name
    }

    private fun sendSeal(gift: LiveGiftDto) = viewModelScope.launch {
        // The custom name is sent only when sealCustom is exactly the string "True"; any other
        // value, including another casing, sends null.
        val name = if (gift.sealCustom == "True") customSealName else null
        request({ Requests.create(MessageService::class.java).sendSeal(SendSealForm(gift.giftId, sealCount, name)).dataConvert() },
            { ToastUtils.show(it.message) })
        // This runs once request has returned, on the same coroutine, so it follows the send
        // attempt.
        sendFinal.value = true
    }

    override fun onCleared() {
        // Without this the LiveData would keep referring to the observer, and so to this
        // ViewModel, after it is cleared.
        confirmSealGift.removeObserver(sender)
    }
}

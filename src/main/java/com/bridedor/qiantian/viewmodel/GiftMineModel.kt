/*
 * Exposes the result of one gift-info request as an observable Boolean for the Mine tab.
 * searchInfo starts the request in viewModelScope and writes the converted answer into resultBool.
 */
package com.bridedor.qiantian.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.net.services.MineService
import com.bridedor.qiantian.suger.dataConvert
import com.bridedor.qiantian.suger.request
import kotlinx.coroutines.launch

/**
 * The recharge gift offer of the Mine tab.
 */
class GiftMineModel : BaseViewModel() {
    /**
     * Stays unset until a request completes; every completed call overwrites it, so observers see
     * each answer, including repeats.
     */
    val resultBool = MutableLiveData<Boolean>()

    /**
     * Takes up the offer; true when it was still open.
     */
    fun searchInfo() = viewModelScope.launch {
        // resultBool is assigned only if both searchGiftInfo and dataConvert complete, and the
        // empty second handler adds nothing on failure.
        request({ resultBool.value = Requests.create(MineService::class.java).searchGiftInfo().dataConvert() }, {})
    }
}

/*
 * Loads the quick voices available for sending into quickVoiceInfo, for both success and failure,
 * so one observer handles both.
 */
package com.bridedor.qiantian.core.ui.message.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bridedor.qiantian.basic.QueryType
import com.bridedor.qiantian.basic.ReactiveData
import com.bridedor.qiantian.bean.beans.QuickVoiceIndexBean
import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.net.services.VoiceService
import com.bridedor.qiantian.suger.convertError
import com.bridedor.qiantian.suger.convertRtData
import com.bridedor.qiantian.suger.dataConvert
import com.bridedor.qiantian.suger.request
import com.bridedor.qiantian.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

/**
 * The quick voices usable now: the current period's approved ones.
 */
class QuickVoiceSendViewModel : BaseViewModel() {
    private val service by lazy { Requests.create(VoiceService::class.java) }
    val quickVoiceInfo = MutableLiveData<ReactiveData<QuickVoiceIndexBean>>()

    fun requestInfo(type: QueryType) = viewModelScope.launch {
        // convertRtData wraps the answer and convertError wraps the failure, each as a
        // ReactiveData on the same LiveData. Only INIT sets showDialog.
        request({ quickVoiceInfo.value = service.quickVoiceSendInfo().dataConvert().convertRtData() }, {
            quickVoiceInfo.value = it.convertError()
        }, showDialog = type == QueryType.INIT)
    }

    /**
     * Shorthand for a first load, with showDialog on.
     */
    fun queryInfo() = requestInfo(QueryType.INIT)
}

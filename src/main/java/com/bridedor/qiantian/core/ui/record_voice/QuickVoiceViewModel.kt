/*
 * Manages the user's quick voices through VoiceService. queryInfo loads them into quickVoiceInfo.
 * Add, replace, remark and delete each post to a separate LiveData, so the screen can react to
 * each kind of change on its own.
 */
package com.bridedor.qiantian.core.ui.record_voice

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bridedor.qiantian.basic.QueryType
import com.bridedor.qiantian.basic.ReactiveData
import com.bridedor.qiantian.bean.beans.QuickVoiceBean
import com.bridedor.qiantian.bean.beans.QuickVoiceInfo
import com.bridedor.qiantian.bean.forms.QuickVoiceForm
import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.net.services.VoiceService
import com.bridedor.qiantian.suger.convertError
import com.bridedor.qiantian.suger.convertRtData
import com.bridedor.qiantian.suger.dataConvert
import com.bridedor.qiantian.suger.request
import com.bridedor.qiantian.utils.ToastUtils
import com.bridedor.qiantian.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

/**
 * The user's quick voices by period; a refused change shows the server's message.
 */
class QuickVoiceViewModel : BaseViewModel() {
    private val service by lazy { Requests.create(VoiceService::class.java) }
    val quickVoiceInfo = MutableLiveData<ReactiveData<QuickVoiceInfo>>()
    val addVoiceResult = MutableLiveData<ReactiveData<QuickVoiceBean>>()
    val deleteVoiceResult = MutableLiveData<ReactiveData<Long>>()
    val updateVoiceResult = MutableLiveData<ReactiveData<QuickVoiceBean>>()
    val updateVoiceRemarkResult = MutableLiveData<ReactiveData<QuickVoiceBean>>()

    fun queryInfo(type: QueryType) = viewModelScope.launch {
        // Success and failure both arrive on quickVoiceInfo as ReactiveData; showDialog is set
        // only for INIT.
        request({ quickVoiceInfo.value = service.quickVoiceIndex().dataConvert().convertRtData() }, {
            quickVoiceInfo.value = it.convertError()
        }, showDialog = type == QueryType.INIT)
    }

    /**
     * Shared path for the three calls that return a QuickVoiceBean. The bean is wrapped with
     * convertRtData and posted to result; a failure only shows a toast and posts nothing.
     */
    private fun change(result: MutableLiveData<ReactiveData<QuickVoiceBean>>, call: suspend () -> QuickVoiceBean) =
        viewModelScope.launch {
            request({ result.value = call().convertRtData() }, { ToastUtils.show(it.message) })
        }

    fun addQuickVoice(period: String, voiceUrl: String, voiceLength: Long) = change(addVoiceResult) {
        // An add names the period but no voiceId; replace and remark below name the voiceId
        // instead.
        service.addQuickVoice(QuickVoiceForm(period = period, voiceUrl = voiceUrl, voiceLength = voiceLength)).dataConvert()
    }

    fun replaceQuickVoice(voiceId: Long, voiceUrl: String, voiceLength: Long) = change(updateVoiceResult) {
        service.replaceQuickVoice(QuickVoiceForm(voiceId, voiceUrl = voiceUrl, voiceLength = voiceLength)).dataConvert()
    }

    fun updateVoiceRemark(remark: String, voiceId: Long) = change(updateVoiceRemarkResult) {
        service.updateVoiceRemark(QuickVoiceForm(voiceId, remark = remark)).dataConvert()
    }

    fun deleteQuickVoice(voiceId: Long) = viewModelScope.launch {
        request({
            service.deleteQuickVoice(QuickVoiceForm(voiceId)).dataConvert()
            // The delete call's answer is not used. The id that was passed in is posted once the
            // server accepts, so observers learn which voice was removed.
            deleteVoiceResult.value = voiceId.convertRtData()
        }, { ToastUtils.show(it.message) })
    }
}

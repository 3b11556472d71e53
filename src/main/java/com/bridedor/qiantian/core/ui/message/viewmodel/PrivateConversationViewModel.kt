/*
 * Sends quick voices in a private chat. The server check must pass before the IM client is asked
 * to send, and the caller's callback hears the outcome either way.
 */
package com.bridedor.qiantian.core.ui.message.viewmodel

import androidx.lifecycle.viewModelScope
import com.bridedor.qiantian.bean.beans.TargetUserObj
import com.bridedor.qiantian.bean.forms.QuickVoiceForm
import com.bridedor.qiantian.helper.StringHelper
import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.net.services.VoiceService
import com.bridedor.qiantian.suger.dataConvert
import com.bridedor.qiantian.suger.request
import com.bridedor.qiantian.viewmodel.BaseViewModel
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import kotlinx.coroutines.launch

/**
 * The private chat with one user.
 */
class PrivateConversationViewModel : BaseViewModel() {
    private val service by lazy { Requests.create(VoiceService::class.java) }

    /**
     * The server counts the quick voice's send (refusing it past the limit), then the IM sends it.
     */
    fun requestCheckVoiceQuick(
        voiceUrl: String,
        voiceLength: Int,
        target: TargetUserObj,
        voiceId: Long,
        cb: IRongCallback.ISendMessageCallback
    ) = viewModelScope.launch {
        request({
            // voiceLength is widened to Long for the form. The target's userId goes into both the
            // form and, as a string, the message.
            service.checkVoiceQuick(QuickVoiceForm(voiceId, voiceUrl = voiceUrl, voiceLength = voiceLength.toLong(), targetUserId = target.userId))
                .dataConvert()
            val voice = Message(target.userId.toString(), StringHelper.getOssAudioUrl(voiceUrl))
            // Reached only when the check call succeeds. On any failure reported by request, cb
            // gets onError with a null message and UNKNOWN, so the caller has a single failure
            // path.
            RongIMClient.getInstance().sendMessage(voice, null, null, cb)
        }, { cb.onError(null, RongIMClient.ErrorCode.UNKNOWN) })
    }
}

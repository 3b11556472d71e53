/*
 * POSTs that manage saved quick voice clips: the index and send info, a check, and adding,
 * replacing, deleting and renaming one. Every call except the two reads sends a QuickVoiceForm.
 */
package com.bridedor.qiantian.net.services

import com.bridedor.qiantian.basic.Wrapper
import com.bridedor.qiantian.bean.beans.QuickVoiceBean
import com.bridedor.qiantian.bean.beans.QuickVoiceIndexBean
import com.bridedor.qiantian.bean.beans.QuickVoiceInfo
import com.bridedor.qiantian.bean.forms.QuickVoiceForm
import retrofit2.http.Body
import retrofit2.http.POST

interface VoiceService {
    @POST("voice/quickSendInfo")
    suspend fun quickVoiceSendInfo(): Wrapper<QuickVoiceIndexBean>

    /**
     * Answers a plain Int rather than a clip.
     */
    @POST("voice/checkQuick")
    suspend fun checkVoiceQuick(@Body form: QuickVoiceForm): Wrapper<Int>

    @POST("voice/quickIndex")
    suspend fun quickVoiceIndex(): Wrapper<QuickVoiceInfo>

    @POST("voice/addQuick")
    suspend fun addQuickVoice(@Body form: QuickVoiceForm): Wrapper<QuickVoiceBean>

    @POST("voice/replaceQuick")
    suspend fun replaceQuickVoice(@Body form: QuickVoiceForm): Wrapper<QuickVoiceBean>

    /**
     * Answers a Long rather than the clip.
     */
    @POST("voice/deleteQuick")
    suspend fun deleteQuickVoice(@Body form: QuickVoiceForm): Wrapper<Long>

    @POST("voice/quickRemark")
    suspend fun updateVoiceRemark(@Body form: QuickVoiceForm): Wrapper<QuickVoiceBean>
}

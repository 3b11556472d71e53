/*
 * Calls behind messaging: chat room state, downloadable data, unread counts and clearing them,
 * chat-up status, the new-user reward, quick replies and sending a seal gift. Every call is a
 * POST, and those without a parameter send no body.
 */
package com.bridedor.qiantian.net.services

import com.bridedor.qiantian.basic.Wrapper
import com.bridedor.qiantian.bean.beans.ChatRoomInfo
import com.bridedor.qiantian.bean.beans.DownloadData
import com.bridedor.qiantian.bean.beans.FastReplyBean
import com.bridedor.qiantian.bean.beans.FastReplyList
import com.bridedor.qiantian.bean.beans.NewUserRewardInfo
import com.bridedor.qiantian.bean.forms.QuickReplyForm
import com.bridedor.qiantian.bean.forms.SendSealForm
import com.bridedor.qiantian.bean.forms.StatusForm
import retrofit2.http.Body
import retrofit2.http.POST

interface MessageService {
    @POST("message/chatRoom")
    suspend fun chatRoom(): Wrapper<ChatRoomInfo>

    /**
     * Decodes into the same ChatRoomInfo as chatRoom, so one model parses both.
     */
    @POST("message/status")
    suspend fun status(): Wrapper<ChatRoomInfo>

    @POST("message/downloadData")
    suspend fun downloadData(): Wrapper<DownloadData>

    @POST("message/unreadCount")
    suspend fun unreadCount(): Wrapper<Int>

    @POST("message/clearUnread")
    suspend fun clearUnread(): Wrapper<Any?>

    @POST("message/updateChatUpStatus")
    suspend fun updateChatUpStatus(@Body form: StatusForm): Wrapper<String>

    /**
     * Sits under the fate path, not message.
     */
    @POST("fate/unreadCount")
    suspend fun fateUnreadCount(): Wrapper<Int>

    @POST("user/newUserRewardInfo")
    suspend fun newUserRewardInfo(): Wrapper<NewUserRewardInfo>

    @POST("message/quickReplyList")
    suspend fun quickReplyList(): Wrapper<FastReplyList>

    /**
     * Answers the created reply as a FastReplyBean; delQuickReply takes the same form.
     */
    @POST("message/addQuickReply")
    suspend fun addQuickReply(@Body form: QuickReplyForm): Wrapper<FastReplyBean>

    @POST("message/delQuickReply")
    suspend fun delQuickReply(@Body form: QuickReplyForm): Wrapper<Any?>

    @POST("gift/sendSeal")
    suspend fun sendSeal(@Body form: SendSealForm): Wrapper<Long>
}

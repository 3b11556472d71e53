/*
 * POSTs for the signed-in user's own data; only the two invite-code calls send a body, a CodeForm.
 */
package com.bridedor.qiantian.net.services

import com.bridedor.qiantian.basic.Wrapper
import com.bridedor.qiantian.bean.beans.UserDetailInfo
import com.bridedor.qiantian.bean.forms.CodeForm
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The Mine tab's calls: profile, account check, gift offer, invite codes, balance.
 */
interface MineService {
    @POST("user/queryUserDetail")
    suspend fun queryUserDetail(): Wrapper<UserDetailInfo>

    /**
     * Answers no typed data, so the caller learns the outcome only from the wrapper's code.
     */
    @POST("user/checkAuthor")
    suspend fun checkAuthor(): Wrapper<Any?>

    @POST("user/searchGiftInfo")
    suspend fun searchGiftInfo(): Wrapper<Boolean>

    @POST("user/bindInviteCode")
    suspend fun bindInviteCode(@Body form: CodeForm): Wrapper<Any?>

    @POST("user/checkInviteCode")
    suspend fun checkInviteCode(@Body form: CodeForm): Wrapper<Any?>

    @POST("user/queryBalance")
    suspend fun queryBalance(): Wrapper<Long>
}

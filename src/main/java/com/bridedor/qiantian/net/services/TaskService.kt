/*
 * Every call except the red-packet result sends the form it needs as a JSON body: DayIndexForm,
 * DoubleRewardForm or TypeForm.
 */
package com.bridedor.qiantian.net.services

import com.bridedor.qiantian.basic.Wrapper
import com.bridedor.qiantian.bean.beans.AwardDetail
import com.bridedor.qiantian.bean.beans.SignAwardActPopInfo
import com.bridedor.qiantian.bean.beans.SignInResult
import com.bridedor.qiantian.bean.beans.SignRedPacketResultInfo
import com.bridedor.qiantian.bean.forms.DayIndexForm
import com.bridedor.qiantian.bean.forms.DoubleRewardForm
import com.bridedor.qiantian.bean.forms.TypeForm
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Daily sign-in, its double reward and the sign-in share red packets.
 */
interface TaskService {
    @POST("task/signIn")
    suspend fun signIn(@Body form: DayIndexForm): Wrapper<SignInResult>

    /**
     * The reward comes back as an AwardDetail, a different type from the SignInResult that signIn
     * returns.
     */
    @POST("task/getDoubleReward")
    suspend fun getDoubleReward(@Body form: DoubleRewardForm): Wrapper<AwardDetail>

    @POST("task/getSignInAwardActPop")
    suspend fun getSignInAwardActPop(@Body form: TypeForm): Wrapper<SignAwardActPopInfo>

    /**
     * Sends no body.
     */
    @POST("task/getSignInRedPacketResult")
    suspend fun getSignInRedPacketResult(): Wrapper<SignRedPacketResultInfo>
}

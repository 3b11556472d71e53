/*
 * POSTs for the video tab: whether the user has passed every check, and a page of recommended
 * videos wrapped in RootListData.
 */
package com.bridedor.qiantian.net.services

import com.bridedor.qiantian.basic.RootListData
import com.bridedor.qiantian.basic.Wrapper
import com.bridedor.qiantian.bean.beans.AllAuthResult
import com.bridedor.qiantian.bean.beans.VideoRow
import com.bridedor.qiantian.bean.forms.RecommendVideoForm
import retrofit2.http.Body
import retrofit2.http.POST

interface VideoService {
    @POST("user/checkUserInfoAllAuth")
    suspend fun checkUserInfoAllAuth(): Wrapper<AllAuthResult>

    @POST("video/recommendVideos")
    suspend fun recommendVideos(@Body form: RecommendVideoForm): Wrapper<RootListData<VideoRow>>
}

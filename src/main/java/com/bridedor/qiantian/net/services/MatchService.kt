/*
 * Video matching calls, all POSTs with no body: read the match info, apply to be matched, and
 * cancel, which answers a Boolean.
 */
package com.bridedor.qiantian.net.services

import com.bridedor.qiantian.basic.Wrapper
import com.bridedor.qiantian.bean.beans.MatchApplyResult
import com.bridedor.qiantian.bean.beans.VideoMatchInfo
import retrofit2.http.POST

interface MatchService {
    @POST("match/videoMatchInfo")
    suspend fun videoMatchInfo(): Wrapper<VideoMatchInfo>

    @POST("match/applyMatch")
    suspend fun applyMatch(): Wrapper<MatchApplyResult>

    @POST("match/cancelMatch")
    suspend fun cancelMatch(): Wrapper<Boolean>
}

/*
 * One POST that sends a SaveLocationForm body and returns RetainInfo.
 */
package com.bridedor.qiantian.net.services

import com.bridedor.qiantian.basic.Wrapper
import com.bridedor.qiantian.bean.beans.RetainInfo
import com.bridedor.qiantian.bean.forms.SaveLocationForm
import retrofit2.http.Body
import retrofit2.http.POST

interface SocialService {
    @POST("social/stay")
    suspend fun stay(@Body form: SaveLocationForm): Wrapper<RetainInfo>
}

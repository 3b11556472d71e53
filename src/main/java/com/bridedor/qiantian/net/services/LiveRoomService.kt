/*
 * One POST that sends a ProgramIdForm body and returns the room's base data as
 * UserEnterRoomRespBase.
 */
package com.bridedor.qiantian.net.services

import com.bridedor.qiantian.basic.Wrapper
import com.bridedor.qiantian.bean.beans.UserEnterRoomRespBase
import com.bridedor.qiantian.bean.forms.ProgramIdForm
import retrofit2.http.Body
import retrofit2.http.POST

interface LiveRoomService {
    @POST("liveRoom/getLivRoomBase")
    suspend fun getLivRoomBase(@Body form: ProgramIdForm): Wrapper<UserEnterRoomRespBase>
}

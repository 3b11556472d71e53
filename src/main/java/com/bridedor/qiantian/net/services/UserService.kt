/*
 * POSTs for profile and promotions: popup info, claiming the new-user bag, the VIP center, a
 * random nickname and updating the profile.
 */
package com.bridedor.qiantian.net.services

import com.bridedor.qiantian.basic.Wrapper
import com.bridedor.qiantian.bean.beans.CommonActiveInfo
import com.bridedor.qiantian.bean.beans.VipCenterInfo
import com.bridedor.qiantian.bean.forms.EmptyForm
import com.bridedor.qiantian.bean.forms.SexForm
import com.bridedor.qiantian.bean.forms.UpdateInformationForm
import com.bridedor.qiantian.bean.forms.VipCenterForm
import retrofit2.http.Body
import retrofit2.http.POST

interface UserService {
    /**
     * Sends an EmptyForm rather than no body, so the request still carries a JSON body.
     */
    @POST("user/getSocActPopupInfo")
    suspend fun getSocActPopupInfo(@Body form: EmptyForm): Wrapper<CommonActiveInfo>

    @POST("user/receiveNewUserBag")
    suspend fun receiveNewUserBag(): Wrapper<Any?>

    @POST("user/queryVip")
    suspend fun queryVip(@Body form: VipCenterForm): Wrapper<VipCenterInfo>

    /**
     * The nickname is chosen by the server for the sex given in SexForm.
     */
    @POST("user/randomNickname")
    suspend fun randomNickname(@Body form: SexForm): Wrapper<String>

    @POST("user/updateInformation")
    suspend fun updateInformation(@Body form: UpdateInformationForm): Wrapper<Any?>
}

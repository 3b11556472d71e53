/*
 * One POST with no body that returns the bag info.
 */
package com.bridedor.qiantian.net.services

import com.bridedor.qiantian.basic.Wrapper
import com.bridedor.qiantian.bean.beans.BagInfo
import retrofit2.http.POST

interface GiftBagService {
    @POST("pay/queryBagInfo")
    suspend fun queryBagInfo(): Wrapper<BagInfo>
}

/*
 * Calls for the home screen: a paged recommendation list, base info sent with an empty form body,
 * and a call price looked up by user id.
 */
package com.bridedor.qiantian.net.services

import com.bridedor.qiantian.basic.RootListData
import com.bridedor.qiantian.basic.Wrapper
import com.bridedor.qiantian.bean.beans.RecommendBaseInfo
import com.bridedor.qiantian.bean.beans.RecommendRow
import com.bridedor.qiantian.bean.forms.EmptyForm
import com.bridedor.qiantian.bean.forms.PageForm
import com.bridedor.qiantian.bean.forms.UserIdForm
import retrofit2.http.Body
import retrofit2.http.POST

interface HomeService {
    /**
     * The rows arrive wrapped in RootListData.
     */
    @POST("home/recommendList")
    suspend fun recommendList(@Body form: PageForm): Wrapper<RootListData<RecommendRow>>

    @POST("home/recommendBase")
    suspend fun recommendBase(@Body form: EmptyForm): Wrapper<RecommendBaseInfo>

    /**
     * The price per minute, in coins, of a video call to the user.
     */
    @POST("home/callPrice")
    suspend fun callPrice(@Body form: UserIdForm): Wrapper<Int>
}

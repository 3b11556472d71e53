/*
 * One POST that exchanges a user id for a Session; LoginManager calls it and stores the result.
 */
package com.bridedor.qiantian.net.services

import com.bridedor.qiantian.basic.Wrapper
import com.bridedor.qiantian.bean.forms.UserIdForm
import com.bridedor.qiantian.database.table.Session
import retrofit2.http.Body
import retrofit2.http.POST

interface LoginService {
    @POST("login/loginBySubAccount")
    suspend fun loginBySubAccount(@Body form: UserIdForm): Wrapper<Session>
}

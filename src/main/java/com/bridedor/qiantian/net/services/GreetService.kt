/*
 * POSTs that send a GreetForm as a JSON body; add answers an Int, and update answers no typed
 * data.
 */
package com.bridedor.qiantian.net.services

import com.bridedor.qiantian.basic.Wrapper
import com.bridedor.qiantian.bean.forms.GreetForm
import retrofit2.http.Body
import retrofit2.http.POST

interface GreetService {
    @POST("greet/add")
    suspend fun greetAdd(@Body form: GreetForm): Wrapper<Int>

    @POST("greet/update")
    suspend fun greetUpdate(@Body form: GreetForm): Wrapper<Any?>
}

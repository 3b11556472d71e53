/*
 * Builds Retrofit service proxies against a base URL read from the API_URL system property,
 * falling back to a local default. One OkHttp client is shared and adds a sessionId header to
 * every request, empty when there is no session.
 */
package com.bridedor.qiantian.net

import com.bridedor.qiantian.utils.SessionUtils
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object Requests {
    /**
     * The setting that points the app at its server.
     */
    const val API_URL = "qiantian.api.url"

    private var retrofit: Retrofit? = null

    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        chain.proceed(chain.request().newBuilder().header("sessionId", SessionUtils.getSessionId() ?: "").build())
    }.build()

    fun baseUrl(): String = System.getProperty(API_URL, "http://127.0.0.1:8080/")

    fun <T> create(service: Class<T>): T {
        val url = baseUrl()
        // The cached Retrofit is reused only while its base URL equals the property, so changing
        // the property makes the next create build a new one.
        val current = retrofit?.takeIf { it.baseUrl().toString() == url }
            ?: Retrofit.Builder().baseUrl(url).client(client).addConverterFactory(GsonConverterFactory.create()).build()
        retrofit = current
        return current.create(service)
    }
}

/*
 * Multipart upload: dir goes as a text part, and file is a prebuilt part that carries its own name
 * and filename.
 */
package com.bridedor.qiantian.net.services

import com.bridedor.qiantian.basic.Wrapper
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface FileService {
    /**
     * Stores the file under dir and answers its path.
     */
    @Multipart
    @POST("file/upload")
    suspend fun upload(@Part("dir") dir: RequestBody, @Part file: MultipartBody.Part): Wrapper<String>
}

/*
 * Uploads a local file through FileService as a multipart request, in two forms. upload suspends
 * and throws on failure, while uploadFile wraps it for callers that want callbacks. uploadFile
 * reports progress once, as complete, and then a result code.
 */
package com.bridedor.qiantian.manager.aliyunoss

import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.net.services.FileService
import com.bridedor.qiantian.suger.dataConvert
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/**
 * Uploads a file to the server's file storage under dir; the result (1 and the stored path, or 0)
 * comes on the main thread.
 */
object OssUpLoadManager {
    interface FileUploadCallback {
        fun onProgress(currentSize: Long, totalSize: Long)

        fun onResult(code: Int, path: String?)
    }

    fun uploadFile(localPath: String, dir: String, callback: FileUploadCallback) {
        val file = File(localPath)
        MainScope().launch {
            // Any exception becomes null, which gives code 0 with a null path.
            val path = runCatching { upload(localPath, dir) }.getOrNull()
            // No progress is reported while sending. On success a single call gives the full
            // length as both sizes, such as 2048 and 2048 for a 2 KB file.
            if (path != null) callback.onProgress(file.length(), file.length())
            callback.onResult(if (path != null) 1 else 0, path)
        }
    }

    /**
     * Stores the file under dir and answers its stored path; a failure is thrown.
     */
    suspend fun upload(localPath: String, dir: String): String {
        val file = File(localPath)
        // The part is named "file", keeps the local file name and is sent as
        // application/octet-stream. dir goes as a separate plain body.
        val part = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody("application/octet-stream".toMediaType()))
        // dataConvert turns the server's answer into the stored path.
        return Requests.create(FileService::class.java).upload(dir.toRequestBody(), part).dataConvert()
    }
}

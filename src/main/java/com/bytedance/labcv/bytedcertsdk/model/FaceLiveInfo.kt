/*
 * Turns a LiveMediaPayload into a JSON object whose face_image and face_data keys hold its two
 * Base64 strings.
 */
package com.bytedance.labcv.bytedcertsdk.model

import org.json.JSONObject

class FaceLiveInfo(private val payload: LiveMediaPayload) {
    fun toJson(): JSONObject =
        JSONObject().put("face_image", payload.faceImageBase64).put("face_data", payload.faceDataBase64)
}

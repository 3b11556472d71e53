/*
 * Carries a face image and face data as Base64 strings, which FaceLiveInfo writes out as JSON.
 */
package com.bytedance.labcv.bytedcertsdk.model

class LiveMediaPayload(val faceImageBase64: String, val faceDataBase64: String)

/*
 * verify hands an implementation the activity, the recorded video file and a handler, and the
 * implementation answers through doHandleDta with image and data bytes, either of which may be
 * null.
 */
package com.bytedance.labcv.bytedcertsdk.verify

import android.app.Activity

/**
 * The SDK caller's own verifier of a passed liveness video.
 */
interface CertVerifier {
    fun verify(activity: Activity, videoFile: LiveVideoFile, handler: VerifyResultHandler)

    class LiveVideoFile(val file: VideoFile) {
        // Both path and key may be null, so readers check them before use.
        class VideoFile(val path: String?, val key: String?)
    }

    interface VerifyResultHandler {
        fun doHandleDta(imageBytes: ByteArray?, dataBytes: ByteArray?)
    }
}

/*
 * Callbacks the liveness engine drives on the face-live screen, from starting detection and the
 * countdown to a failure dialog with a code; handleVerifyData passes a CertVerifier.LiveVideoFile,
 * the type the caller's verify receives, with a flag for whether the video is uploaded.
 */
package com.bytedance.labcv.bytedcertsdk.callback

import com.bytedance.labcv.bytedcertsdk.verify.CertVerifier

/**
 * What the liveness engine reports to the face-live screen.
 */
interface LiveStateListener {
    fun startLiveDetection()
    fun startCountdown(liveRemainTime: Int)
    fun handleVerifyData(verifyCode: Int, needUpload: Boolean, videoFile: CertVerifier.LiveVideoFile)
    fun showDetectionFailDialog(title: String, message: String, failCode: Int)
}

// Stand-in for the face-liveness SDK's camera, GL preview and native liveness engine: there is no camera here;
// every engine call succeeds and a started detection reports the time left, shows the prompts a test sets, then
// passes at once or fails with the code a test sets, reported on the main thread. With a CertVerifier set, a pass
// hands an empty recorded video to handleVerifyData with the engine's licence check refused, as nobody here holds
// the SDK's licence.
package com.bytedance.labcv.bytedcertsdk.detect.display

import android.content.Context
import android.hardware.Camera
import android.media.MediaRecorder
import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.Looper
import com.bytedance.labcv.bytedcertsdk.activities.FaceLiveSDKActivity
import com.bytedance.labcv.bytedcertsdk.detect.prompt.LivePromptSource
import com.bytedance.labcv.bytedcertsdk.manager.BytedFaceLiveManager
import com.bytedance.labcv.bytedcertsdk.model.LiveInfo
import com.bytedance.labcv.bytedcertsdk.verify.CertVerifier
import java.io.File

class FaceLiveCameraController(
    private val activity: FaceLiveSDKActivity,
    private val frameListener: FrameReadyListener,
    val glSurfaceView: GLSurfaceView
) {
    interface FrameReadyListener {
        fun onFrameReady()
    }

    class CameraController {
        val camera: Camera? = null
        fun stopPreview() {}
        fun openCamera(id: Int, fitScreen: Boolean): Boolean = true
        fun getSupportedPreviewSizes(wanted: Array<String>): MutableList<String> = arrayListOf(*wanted)
        fun releaseCamera() {}
    }

    class StartPreviewTask(private val c: FaceLiveCameraController) : Runnable {
        override fun run() = c.frameListener.onFrameReady()
    }

    class ChangePreviewSizeTask(private val c: FaceLiveCameraController) : Runnable {
        override fun run() {
            c.changingPreviewSize = false
        }
    }

    class ReleaseGlTask(private val c: FaceLiveCameraController) : Runnable {
        override fun run() {
            c.previewRenderer = null
        }
    }

    val context: Context = activity
    val cameraController = CameraController()
    var previewRenderer: PreviewRenderer? = null
    var paused = false
    var openMode = 0
    var cameraId = 1
    val fitScreen = false
    val tag = "FaceLiveCameraController"
    var previewSizes: List<String> = ArrayList()
    var previewSizeIndex = 0
    var changingPreviewSize = false
    var recorder: MediaRecorder? = null
    val initErrorCode = 0

    fun resumePreview() {
        paused = false
    }

    fun reset() {}
    private var promptListener: LivePromptSource.LivePromptListener? = null

    fun setPromptListener(listener: LivePromptSource.LivePromptListener) {
        promptListener = listener
    }
    private var liveInfo: LiveInfo? = null

    fun applyLiveInfo(info: LiveInfo): Int {
        liveInfo = info
        return 0
    }
    fun setStrategy(minScore: Float, maxScore: Float): Int = 0
    fun setStrategy(types: IntArray, values: FloatArray): Int = 0

    fun startDetection(): Int {
        val code = failCode
        Handler(Looper.getMainLooper()).post {
            activity.startCountdown(liveInfo?.liveTimeout ?: 0)
            prompts.forEach { (action, pop) -> promptListener?.onPromptChanged(action, pop) }
            if (code != null) return@post activity.showDetectionFailDialog("检测失败", "请正对屏幕", code)
            activity.startLiveDetection()
            if (BytedFaceLiveManager.getInstance().certInfo.certVerifier != null) {
                val video = File(context.cacheDir, "live_video.mp4").apply { writeBytes(ByteArray(0)) }
                val file = CertVerifier.LiveVideoFile(CertVerifier.LiveVideoFile.VideoFile(video.path, video.name))
                activity.handleVerifyData(LICENCE_REFUSED, liveInfo?.needUpload == true, file)
            }
        }
        return 0
    }

    companion object {
        /**
         * The verify code of the engine's licence check, which always refuses.
         */
        private const val LICENCE_REFUSED = 1

        /**
         * What a started detection reports: null passes, a code fails with it.
         */
        var failCode: Int? = null

        /**
         * The prompts (action text, pop text) a started detection shows first.
         */
        var prompts: List<Pair<String, String>> = emptyList()
    }
}

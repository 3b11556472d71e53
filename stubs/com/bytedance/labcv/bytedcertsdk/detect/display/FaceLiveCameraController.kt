// Stand-in for the face-liveness SDK's camera, GL preview and native liveness engine: there is no camera here;
// every engine call succeeds and a started detection shows the prompts a test sets, then passes at once or fails
// with the code a test sets, reported on the main thread.
package com.bytedance.labcv.bytedcertsdk.detect.display

import android.content.Context
import android.hardware.Camera
import android.media.MediaRecorder
import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.Looper
import com.bytedance.labcv.bytedcertsdk.activities.FaceLiveSDKActivity
import com.bytedance.labcv.bytedcertsdk.detect.prompt.LivePromptSource
import com.bytedance.labcv.bytedcertsdk.model.LiveInfo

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
    fun applyLiveInfo(info: LiveInfo): Int = 0
    fun setStrategy(minScore: Float, maxScore: Float): Int = 0
    fun setStrategy(types: IntArray, values: FloatArray): Int = 0

    fun startDetection(): Int {
        val code = failCode
        Handler(Looper.getMainLooper()).post {
            prompts.forEach { (action, pop) -> promptListener?.onPromptChanged(action, pop) }
            if (code == null) activity.startLiveDetection() else activity.showDetectionFailDialog("检测失败", "请正对屏幕", code)
        }
        return 0
    }

    companion object {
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

/*
 * Runs a full-screen face liveness session. onCreate checks preconditions and may load speech
 * models first; initCameraView then configures the detector from the current LiveInfo, and
 * openCamera starts the GL-backed camera preview. The detector reports back through the
 * LiveStateListener methods: startCountdown drives the CountDownButton timer,
 * showDetectionFailDialog fetches fresh LiveInfo and offers retry or quit, and startLiveDetection
 * or handleVerifyData send the result to the server or build it locally. Most outcomes go to
 * liveManager.onFaceLiveFinish and are followed by finish(), which also tells the manager the
 * activity is leaving. onPause releases the camera, GL and sensor resources and clears
 * cameraReady, and onRestart or onResume rebuild them through initCameraView.
 */
package com.bytedance.labcv.bytedcertsdk.activities

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.hardware.Camera
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.Pair
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.labcv.bytedcertsdk.R
import com.bytedance.labcv.bytedcertsdk.callback.LiveStateListener
import com.bytedance.labcv.bytedcertsdk.callback.SDKCallBack
import com.bytedance.labcv.bytedcertsdk.constants.ResultCodes
import com.bytedance.labcv.bytedcertsdk.cvlibrary.FaceVerify
import com.bytedance.labcv.bytedcertsdk.cvlibrary.StillLiveness
import com.bytedance.labcv.bytedcertsdk.detect.display.FaceLiveCameraController
import com.bytedance.labcv.bytedcertsdk.detect.display.PreviewRenderer
import com.bytedance.labcv.bytedcertsdk.detect.prompt.LivePromptSource
import com.bytedance.labcv.bytedcertsdk.dialog.DialogActionListener
import com.bytedance.labcv.bytedcertsdk.dialog.LoadingDialog2
import com.bytedance.labcv.bytedcertsdk.manager.BytedFaceLiveManager
import com.bytedance.labcv.bytedcertsdk.manager.ModelManager
import com.bytedance.labcv.bytedcertsdk.manager.RequestManager
import com.bytedance.labcv.bytedcertsdk.manager.SdkConfig
import com.bytedance.labcv.bytedcertsdk.model.FaceLiveInfo
import com.bytedance.labcv.bytedcertsdk.model.LiveInfo
import com.bytedance.labcv.bytedcertsdk.model.LiveMediaPayload
import com.bytedance.labcv.bytedcertsdk.net.BDResponse
import com.bytedance.labcv.bytedcertsdk.speech.SpeechPrompter
import com.bytedance.labcv.bytedcertsdk.speech.SpeechPrompterImpl
import com.bytedance.labcv.bytedcertsdk.tos.TosUploader
import com.bytedance.labcv.bytedcertsdk.utils.Accelerometer
import com.bytedance.labcv.bytedcertsdk.utils.BLog
import com.bytedance.labcv.bytedcertsdk.utils.EventLogUtils
import com.bytedance.labcv.bytedcertsdk.utils.FileUtils
import com.bytedance.labcv.bytedcertsdk.utils.ParamsUtils
import com.bytedance.labcv.bytedcertsdk.utils.UiUtils
import com.bytedance.labcv.bytedcertsdk.verify.CertVerifier
import com.bytedance.labcv.bytedcertsdk.view.BytedGifView
import com.bytedance.labcv.bytedcertsdk.view.CountDownButton
import com.bytedance.labcv.bytedcertsdk.view.ViewActionListener
import java.io.UnsupportedEncodingException
import java.util.Timer
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements three listener interfaces so the detection pipeline, dialogs and views can call back
 * into it; results leave through liveManager.onFaceLiveFinish followed by finish().
 */
class FaceLiveSDKActivity : AppCompatActivity(), LiveStateListener,
    DialogActionListener,
    ViewActionListener {
    private val logTag = "FaceLiveSDKActivity"

    /**
     * Created on the first initLiveDetection and reset on later calls; onDestroy drops the
     * reference, so uses either check for null or rely on lifecycle order.
     */
    private var cameraDisplay: FaceLiveCameraController? = null
    var countDownButton: CountDownButton? = null
    private var previewLayout: FrameLayout? = null
    private var glSurfaceView: GLSurfaceView? = null
    /**
     * Set true at the end of openCamera and on a restored onCreate, and false in onPause;
     * onRestart and onResume rebuild the camera view only while it is false.
     */
    private var cameraReady = false

    private var faceVerify: FaceVerify? = null
    private var stillLiveness: StillLiveness? = null
    /**
     * Assigned in onCreate only after the savedInstanceState branch has returned, so that relaunch
     * path leaves it uninitialized.
     */
    lateinit var liveManager: BytedFaceLiveManager
    /**
     * Copied from the manager in onCreate and replaced when showDetectionFailDialog receives new
     * live info; initLiveDetection and the retry button read liveTimeout and the detection
     * settings from it.
     */
    var liveInfo: LiveInfo? = null

    /**
     * Last text handed to the speech prompter; a prompt equal to it is neither logged nor spoken
     * again.
     */
    private var lastPrompt = ""
    private var textSpeechEnabled = false
    private val mainHandler = Handler(Looper.getMainLooper())
    private var accelerometer: Accelerometer? = null
    private var eventBuilder: StringBuilder = StringBuilder()
    /**
     * True only between a successful initLiveDetection and the next onPause;
     * showDetectionFailDialog does nothing while it is false.
     */
    private var livenessStarted = false

    var barLayout: FrameLayout? = null
    var faceBgLayout: RelativeLayout? = null
    var faceBgImage: ImageView? = null
    private var backImage: ImageView? = null
    var failDialog: AlertDialog? = null
    var exitDialog: AlertDialog? = null
    /**
     * While true, initLiveDetection leaves the countdown button untouched, because the dialog's
     * retry path sets it from the new live info.
     */
    var failDialogShowing = false
    var loadingDialog: LoadingDialog2? = null
    var res: Resources? = null
    /**
     * Read once when the activity object is constructed; applyThemeColors asks the manager again
     * on every onResume instead.
     */
    private var themeConfig = BytedFaceLiveManager.getInstance().themeConfig
    var loadingView: BytedGifView? = null

    private var speechPrompter: SpeechPrompter? = null


    /**
     * Speaks the pop text when it is non-empty, otherwise the action text, and skips it when
     * speech is off or it equals lastPrompt. Example: ("Blink", "") twice speaks once; a following
     * ("Blink", "Too dark") speaks "Too dark". The prompt event is logged only when the text
     * changes.
     */
    private var promptListener: LivePromptSource.LivePromptListener = object :
        LivePromptSource.LivePromptListener {
        override fun onPromptChanged(actionText: String, popText: String) {
            if (!textSpeechEnabled) {
                return
            }
            val toSpeak = if (popText.isNotEmpty()) popText else actionText
            if (toSpeak != lastPrompt) {
                lastPrompt = toSpeak
                EventLogUtils.onLivePromptInfoEvent(actionText, popText)
                // speechPrompter stays null when no model path was available after loading, so
                // speech is then skipped without error.
                if (textSpeechEnabled && speechPrompter != null) {
                    speechPrompter!!.speak(lastPrompt)
                }
            }
        }
    }

    /**
     * runOnUiThread runs the relayout at once when already on the main thread and posts it
     * otherwise, so the frame callback can arrive on any thread while view layout still happens on
     * the UI thread.
     */
    private var renderListener: FaceLiveCameraController.FrameReadyListener =
        object : FaceLiveCameraController.FrameReadyListener {
            override fun onFrameReady() {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        previewLayout!!.requestLayout()
                    }
                })
            }
        }

    /**
     * Only acts when no CertVerifier is set; with one, handleVerifyData drives verification
     * instead. It checks the SDK key, shows the preview and loading animation, then sends the
     * encoded sdk data and security token to requestLiveVerify, whose callback reports the
     * response and finishes.
     */
    override fun startLiveDetection() {
        if (BytedFaceLiveManager.getInstance().certInfo.certVerifier != null) {
            return
        }
        eventBuilder.append("live_detection,")

        // An empty key ends the session with SDK_KEY_MISSING; the report is queued through
        // executeInMainThread while finish() runs right away.
        if (TextUtils.isEmpty(SdkConfig.SdkConfigHolder.get().sdkKey)) {
            BytedFaceLiveManager.getInstance().executeInMainThread(object : Runnable {
                override fun run() {
                    liveManager.onFaceLiveFinish(
                        toBDResponse(
                            ResultCodes.LiveErrorCodes.SDK_KEY_MISSING
                        )
                    )
                }
            })

            finish()
            return
        }

        // Posted to the main handler so the preview and loading view are touched on the UI thread;
        // any exception there is only printed and the request below still goes out.
        mainHandler.post(object : Runnable {
            override fun run() {
                try {
                    if (cameraDisplay != null) {
                        cameraDisplay!!.resumePreview()
                    }
                    if (loadingView != null) {
                        loadingView!!.visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })


        val callback = object : SDKCallBack.CommonRequestCallback {
            override fun onRequestFinish(response: BDResponse) {
                liveManager.onFaceLiveFinish(response)
                finish()
            }
        }
        // The SDK data string is converted to UTF-8 bytes and then Base64 with NO_WRAP, so the
        // value has no line breaks; if the charset lookup throws, the raw string is sent
        // unchanged.
        var sdkData =
            BytedFaceLiveManager.getInstance().liveInfo!!.getSdkData(SdkConfig.SdkConfigHolder.get().sdkKey)
        try {
            sdkData =
                Base64.encodeToString(sdkData.toByteArray(charset("UTF-8")), Base64.NO_WRAP)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        val token: String = BytedFaceLiveManager.getInstance().securityInfo.token
        RequestManager.RequestClient.instance().requestLiveVerify(sdkData, token, callback)
    }

    override fun startCountdown(liveRemainTime: Int) {
        val button = countDownButton!!
        // Restart the countdown timer only when the remaining time changes
        if (button.countdownTime != liveRemainTime) {
            // countdownTime remembers the value that started this timer, and remainTime is the
            // value the task counts down from.
            button.countdownTime = liveRemainTime
            button.remainTime = liveRemainTime
            // The old timer is cancelled before a new one is made, so only one CountDownTask
            // drives the button; the new task runs at once and then every 10 ms. Example: calls
            // with 10, 10, 8 start a timer on the first and third call only.
            if (button.timer != null) {
                button.timer!!.cancel()
                button.timer = null
            }
            button.timer = Timer()
            button.timer!!.schedule(CountDownButton.CountDownTask(button), 0L, 10L)
            button.postInvalidate()
        }
    }


    /**
     * When there is no CertVerifier or verifyCode is nonzero, only the video is uploaded or
     * deleted and the activity stays open. Otherwise the verifier's handler packs the image and
     * data bytes as Base64 into a FaceLiveInfo and either verifies online or builds the result
     * from the cached live info response; both branches report, finish and then handle the video
     * file.
     */
    override fun handleVerifyData(
        verifyCode: Int, needUpload: Boolean, videoFile: CertVerifier.LiveVideoFile
    ) {
        val verifier: CertVerifier? = BytedFaceLiveManager.getInstance().certInfo.certVerifier
        BLog.d(
            "BytedCert",
            ("doHandleDta verifyCode: " + verifyCode + ",needVerify: "
                    + BytedFaceLiveManager.getInstance().certInfo.needVerify)
        )

        if (verifier == null || verifyCode != 0) {
            uploadVideoFile(needUpload, videoFile.file.path, videoFile.file.key)
            return
        }

        // Same preview-resume and loading-view step as in startLiveDetection, shown while the
        // verifier works.
        mainHandler.post(object : Runnable {
            override fun run() {
                try {
                    if (cameraDisplay != null) {
                        cameraDisplay!!.resumePreview()
                    }
                    if (loadingView != null) {
                        loadingView!!.visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        verifier.verify(this, videoFile, object :
            CertVerifier.VerifyResultHandler {
            override fun doHandleDta(imageBytes: ByteArray?, dataBytes: ByteArray?) {
                val faceImageBase64: String =
                    Base64.encodeToString(imageBytes, Base64.NO_WRAP)

                val faceDataBase64: String =
                    Base64.encodeToString(dataBytes, Base64.NO_WRAP)

                // The two Base64 strings form the media payload that both branches below attach
                // under the key facelive_info.
                val mediaPayload: LiveMediaPayload =
                    LiveMediaPayload(faceImageBase64, faceDataBase64)
                val faceLiveInfo: FaceLiveInfo = FaceLiveInfo(mediaPayload)

                // needVerify chooses an online check through requestLiveVerify over building the
                // result locally from data already held by the manager.
                if (BytedFaceLiveManager.getInstance().certInfo.needVerify) {
                    val callback: SDKCallBack.CommonRequestCallback = object : SDKCallBack.CommonRequestCallback {
                        override fun onRequestFinish(response: BDResponse) {
                            BLog.i(
                                "BytedCert",
                                "doHandleDta doOnlineVerify finish success?" + response.success
                            )
                            if (loadingDialog != null) {
                                loadingDialog!!.dismiss()
                            }
                            if (loadingView != null) {
                                loadingView!!.visibility = View.INVISIBLE
                            }

                            // The server response keeps its own fields and gains facelive_info; a
                            // response without JSON gets a new object holding only that key. A
                            // JSONException is logged and the response is still forwarded.
                            if (response.jsonData != null) {
                                try {
                                    response.jsonData.put(
                                        "facelive_info",
                                        faceLiveInfo.toJson()
                                    )
                                } catch (e: JSONException) {
                                    BLog.e("BytedCert", "doHandleDta put facelive_info error")
                                    e.printStackTrace()
                                }
                            } else {
                                val json = JSONObject()
                                try {
                                    json.put("facelive_info", faceLiveInfo.toJson())
                                } catch (e: JSONException) {
                                    BLog.e("BytedCert", "doHandleDta put facelive_info error")
                                }
                                response.jsonData = json
                            }

                            liveManager.onFaceLiveFinish(response)
                            finish()
                        }
                    }

                    BLog.i("BytedCert", "doHandleDta doOnlineVerify")
                    var sdkData: String? =
                        BytedFaceLiveManager.getInstance().liveInfo!!
                            .getSdkData(SdkConfig.SdkConfigHolder.get().sdkKey)
                    // Same UTF-8 and Base64 step as in startLiveDetection; if it throws, sdkData
                    // is sent unencoded.
                    try {
                        sdkData = Base64.encodeToString(
                            sdkData!!.toByteArray(charset("UTF-8")),
                            Base64.NO_WRAP
                        )
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }

                    val token: String =
                        BytedFaceLiveManager.getInstance().securityInfo.token
                    RequestManager.RequestClient.instance()
                        .requestLiveVerify(sdkData, token, callback)
                } else {
                    // Local result: risk_result and algorithm_base_resp are copied from the
                    // response stored in the manager's LiveInfo, then facelive_info, an encrypted
                    // risk_info made from the security token and the Base64 sdk_data are added.
                    // optString yields an empty string for a missing key, and optJSONObject yields
                    // null, which org.json's put turns into leaving algorithm_base_resp out.
                    val faceLiveInfoJson = JSONObject()
                    val sdkData: String? =
                        BytedFaceLiveManager.getInstance().liveInfo!!
                            .getSdkData(SdkConfig.SdkConfigHolder.get().sdkKey)
                    val faceLiveInfoResult = BytedFaceLiveManager.getInstance().liveInfo!!
                        .response.jsonData
                    try {
                        faceLiveInfoJson.put(
                            "risk_result", faceLiveInfoResult.optString(
                                "risk_result"
                            )
                        )
                        faceLiveInfoJson.put(
                            "algorithm_base_resp", faceLiveInfoResult
                                .optJSONObject("algorithm_base_resp")
                        )
                        faceLiveInfoJson.put("facelive_info", faceLiveInfo.toJson())

                        val riskInfo: String = ParamsUtils.generateEncryptRiskInfo(
                            BytedFaceLiveManager.getInstance().securityInfo.token
                        )
                        faceLiveInfoJson.put("risk_info", riskInfo)

                        faceLiveInfoJson.put(
                            "sdk_data", Base64.encodeToString(
                                sdkData!!.toByteArray(charset("UTF-8")), Base64.NO_WRAP
                            )
                        )
                    } catch (e: UnsupportedEncodingException) {
                        BLog.e(
                            "BytedCert",
                            "doHandleDta create faceLiveInfoJson, occur some exception: "
                                    + e.message
                        )
                        e.printStackTrace()
                    } catch (e: JSONException) {
                        BLog.e(
                            "BytedCert",
                            "doHandleDta create faceLiveInfoJson occur some exception: "
                                    + e.message
                        )
                        e.printStackTrace()
                    }

                    if (loadingDialog != null) {
                        loadingDialog!!.dismiss()
                    }
                    if (loadingView != null) {
                        loadingView!!.visibility = View.INVISIBLE
                    }

                    // The local branch always reports success, carrying whatever the JSON above
                    // holds.
                    liveManager.onFaceLiveFinish(BDResponse(true, faceLiveInfoJson))
                    finish()
                }

                // Runs after finish() in both branches; uploadVideoFile lives in the companion
                // object and does not use the finishing activity.
                uploadVideoFile(
                    needUpload, videoFile.file.path, videoFile.file.key
                )
            }
        })
    }

    /**
     * Ignored unless detection has started. Otherwise stores the current liveInfo in the manager
     * and requests fresh live info with the security token. On success the new LiveInfo replaces
     * the old one and a non-cancelable retry or quit dialog is shown on the UI thread; on failure
     * the response is reported and the activity finishes.
     */
    override fun showDetectionFailDialog(title: String, message: String, failCode: Int) {
        if (!livenessStarted) {
            return
        }

        liveManager.setLiveInfo(liveInfo)
        val callback = object : SDKCallBack.CommonRequestCallback {
            override fun onRequestFinish(response: BDResponse) {
                if (response.success) {
                    liveInfo = LiveInfo(response)
                    liveManager.setLiveInfo(liveInfo)

                    countDownButton!!.reset()
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            try {
                                // The exit dialog is closed so it does not sit with the fail
                                // dialog; onCreate builds it before detection can start.
                                if (exitDialog!!.isShowing) {
                                    exitDialog!!.dismiss()
                                }
                                val alertDialogBuilder = AlertDialog.Builder(
                                    this@FaceLiveSDKActivity, R.style.byted_alert_dialog
                                )
                                alertDialogBuilder.setTitle(title)
                                alertDialogBuilder.setMessage(message)
                                alertDialogBuilder.setCancelable(false)

                                val tryMore: String = res!!.getString(R.string.byted_face_live_try_more)
                                val quit: String = res!!.getString(R.string.byted_face_live_out)
                                alertDialogBuilder.setPositiveButton(
                                    tryMore, object : DialogInterface.OnClickListener {
                                        override fun onClick(dialog: DialogInterface, which: Int) {
                                            EventLogUtils.onFaceDectionFailPopupEvent("retry", failCode)
                                            failDialogShowing = false

                                            // Retry pauses the display and applies the new live
                                            // info. A nonzero code ends the session with
                                            // ALGORITHM_PARAM_ERROR carrying that code; otherwise
                                            // both countdown values come from liveTimeout,
                                            // detection restarts and the display is unpaused.
                                            val display = cameraDisplay!!
                                            display.paused = true
                                            val errorCode: Int = display.applyLiveInfo(liveInfo!!)
                                            if (errorCode != 0) {
                                                val response = toBDResponse(ResultCodes.LiveErrorCodes.ALGORITHM_PARAM_ERROR)
                                                response.detailErrorCode = errorCode
                                                liveManager.onFaceLiveFinish(response)
                                                finish()
                                            } else {
                                                countDownButton!!.setTotalTime(liveInfo!!.liveTimeout!!)
                                                countDownButton!!.setCountdown(liveInfo!!.liveTimeout!!)

                                                display.startDetection()
                                                display.paused = false
                                            }

                                            dialog.dismiss()
                                        }
                                    })

                                alertDialogBuilder.setNegativeButton(
                                    quit, object : DialogInterface.OnClickListener {
                                        override fun onClick(dialog: DialogInterface, which: Int) {
                                            EventLogUtils.onFaceDectionFailPopupEvent("quit", failCode)
                                            failDialogShowing = false

                                            // Quit reports code -1006 with the dialog message, or
                                            // with the title when failCode is 2. Example: failCode
                                            // 2 and title "Timeout" give Pair(-1006, "Timeout").
                                            var errRes = Pair(-1006, message)
                                            if (failCode == 2) {
                                                errRes = Pair(-1006, title)
                                            }

                                            liveManager.onFaceLiveFinish(toBDResponse(errRes))
                                            finish()
                                        }
                                    })

                                // failDialogShowing is set after show() and cleared by both
                                // buttons and by onPause, which also dismisses this dialog.
                                failDialog = alertDialogBuilder.create()
                                failDialog!!.show()
                                EventLogUtils.onFaceDectionFailPopupEvent("alert_show", failCode)
                                failDialogShowing = true
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    })
                    return
                }

                liveManager.onFaceLiveFinish(response)
                finish()
            }
        }

        RequestManager.RequestClient.instance().requestLiveInfo(
            BytedFaceLiveManager.getInstance().securityInfo.token, callback
        )
    }

    /**
     * Called from every onResume. It paints the status bar, navigation bar, top bar, face
     * background and countdown button with the theme background color, so the white navigation bar
     * set in onCreate is replaced on the first resume. The null-safe calls skip views that have
     * not been bound.
     */
    fun applyThemeColors() {
        val bgColor: Int = BytedFaceLiveManager.getInstance().themeConfig.faceLiveScreenBgColor()
        UiUtils.setStatusBarColor(this, bgColor)
        UiUtils.setNavBarColor(this, bgColor)

        barLayout?.setBackgroundColor(bgColor)
        faceBgLayout?.setBackgroundColor(bgColor)
        countDownButton?.setBgColor(bgColor)
    }

    /**
     * Only builds the dialog and stores it in exitDialog; callers show it. The positive button
     * just closes it, while the negative button reports USER_CANCEL and finishes.
     */
    private fun showExitDialog() {
        val builder = AlertDialog.Builder(this, R.style.byted_alert_dialog)
        builder.setTitle(R.string.byted_exit_dialog_title)
        builder.setMessage(R.string.byted_exit_dialog_message)
        builder.setCancelable(false)
        val quitStr: String = getResources().getString(R.string.byted_exit_dialog_quit)
        builder.setPositiveButton(getResources().getString(R.string.byted_exit_dialog_cancel),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    EventLogUtils.onCommonEvent("client_live_exit_dialog_positive")
                }
            })
        builder.setNegativeButton(
            quitStr, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                    liveManager.onFaceLiveFinish(toBDResponse(ResultCodes.LiveErrorCodes.USER_CANCEL))
                    finish()
                    EventLogUtils.onCommonEvent("client_live_exit_dialog_negative")
                }
            })
        exitDialog = builder.create()
    }

    /**
     * A new PreviewRenderer and glSurfaceView.onResume come before unpausing, and any running
     * preview is stopped before the camera is checked. The camera is opened and sizes are chosen
     * only when none is held; after that the preview start is queued on the GL thread and
     * cameraReady is set.
     */
    private fun openCamera() {
        val button = countDownButton
        if (button != null) {
            button.visibility = View.VISIBLE
        }
        cameraDisplay!!.openMode = 1
        val display = cameraDisplay!!
        display.previewRenderer = PreviewRenderer(display.context)
        display.glSurfaceView.onResume()
        display.paused = false
        display.cameraController.stopPreview()
        if (display.cameraController.camera == null) {
            // With a single camera only id 0 exists, so the stored id is replaced by 0 before
            // opening.
            if (Camera.getNumberOfCameras() == 1) {
                display.cameraId = 0
            }
            val opened = display.cameraController.openCamera(display.cameraId, display.fitScreen)
            BLog.i(display.tag, "openCamera reault : " + opened.toString())
            // Only those of the two candidate sizes that the camera supports are kept. 640x480 is
            // preferred, a "video" liveType switches to 1280x720 when it is available, and
            // fitScreen overrides both below.
            display.previewSizes =
                display.cameraController.getSupportedPreviewSizes(arrayOf("1280x720", "640x480"))
            if (display.previewSizes.contains("640x480")) {
                display.previewSizeIndex = display.previewSizes.indexOf("640x480")
            }
            if (BytedFaceLiveManager.getInstance().liveInfo != null
                && "video" == BytedFaceLiveManager.getInstance().liveInfo!!.liveType
                && display.previewSizes.contains("1280x720")
            ) {
                display.previewSizeIndex = display.previewSizes.indexOf("1280x720")
            }
            if (display.fitScreen) {
                // Pick a picture size close to the screen's aspect ratio
                val controller = display.cameraController
                val screenHeight = UiUtils.getScreenHeight(display.context)
                val screenWidth = UiUtils.getScreenWidth(display.context)
                var fitSize: String? = null
                if (controller.camera != null) {
                    // The exact target is 1280x720 above API 24 (Build.VERSION_CODES.N) and
                    // 320x240 otherwise; a supported size equal to it wins at once and ends the
                    // scan.
                    val point = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                        Point(1280, 720)
                    } else {
                        Point(320, 240)
                    }
                    val supportedPictureSizes = controller.camera!!.parameters.supportedPictureSizes
                    // The screen's height over width is compared with each size's width over
                    // height.
                    val ratio = screenHeight.toDouble() / screenWidth
                    Log.d("CameraActivity", "FIND size " + screenHeight + "w " + screenWidth + "h radio " + ratio)
                    if (supportedPictureSizes != null) {
                        var bestSize: Camera.Size? = null
                        var minDiff = Double.MAX_VALUE
                        for (size in supportedPictureSizes) {
                            if (size.width == point.x && size.height == point.y) {
                                fitSize = size.width.toString() + "x" + size.height
                                break
                            }
                            val sizeRatio = size.width.toDouble() / size.height
                            Log.d(
                                "CameraActivity",
                                "Checking size " + size.width + "w " + size.height + "h radio " + sizeRatio
                            )
                            // Sizes within 0.1 of the screen ratio compete on how close their
                            // height is to the screen width. Example: a 1080x2340 screen gives
                            // ratio 2.17; 1280x720 (1.78) is rejected, while 2340x1080 (2.17)
                            // passes with difference 0 and becomes bestSize.
                            if (!(Math.abs(sizeRatio - ratio) > 0.1)) {
                                if (Math.abs(size.height - screenWidth) < minDiff) {
                                    minDiff = Math.abs(size.height - screenWidth).toDouble()
                                    Log.d("CameraActivity", "minDiff " + minDiff)
                                    bestSize = size
                                }
                            }
                        }
                        // If no size matched the ratio, the one whose height is closest to the
                        // screen width is used, ignoring the ratio.
                        if (fitSize == null) {
                            if (bestSize == null) {
                                var closest = Double.MAX_VALUE
                                for (size in supportedPictureSizes) {
                                    if (Math.abs(size.height - screenWidth) < closest) {
                                        closest = Math.abs(size.height - screenWidth).toDouble()
                                        bestSize = size
                                    }
                                }
                            }
                            fitSize = bestSize!!.width.toString() + "x" + bestSize.height
                        }
                    }
                }
                val sizeIndex: Int
                // The chosen size is appended to previewSizes and its index selected; when none
                // was found, the index of 1280x720 is used.
                if (!TextUtils.isEmpty(fitSize)) {
                    (display.previewSizes as ArrayList<String>).add(fitSize!!)
                    sizeIndex = display.previewSizes.indexOf(fitSize)
                } else {
                    sizeIndex = display.previewSizes.indexOf("1280x720")
                }
                display.previewSizeIndex = sizeIndex
            }
        }
        // StartPreviewTask runs on the GL thread through queueEvent; forceLayout and requestRender
        // follow so the surface is laid out and drawn again.
        if (display.openMode == 1) {
            display.glSurfaceView.queueEvent(FaceLiveCameraController.StartPreviewTask(display))
            display.glSurfaceView.forceLayout()
            display.glSurfaceView.requestRender()
        } else {
            val index = display.previewSizeIndex
            if (display.cameraController.camera != null && !display.changingPreviewSize
                && !display.paused && display.previewRenderer != null
            ) {
                display.previewSizeIndex = index
                display.changingPreviewSize = true
                display.cameraController.stopPreview()
                display.glSurfaceView.queueEvent(FaceLiveCameraController.ChangePreviewSizeTask(display))
            }
        }
        cameraReady = true
    }

    /**
     * Shows the preview container and configures detection, then opens the camera unless one of
     * the checks in initLiveDetection has already called finish().
     */
    private fun initCameraView() {
        BLog.i("BytedCert", "FaceLiveSDKActivity initCameraView")
        previewLayout!!.visibility = View.VISIBLE
        initLiveDetection()

        if (!isFinishing) openCamera()
    }

    /**
     * The steps run in a fixed order, and each failure reports its own code and finishes.
     * Algorithm init fails with ALGORITHM_INIT_ERROR, live info and strategies with
     * ALGORITHM_PARAM_ERROR plus the detailed code, and starting detection with
     * DETECTION_START_ERROR. Only full success sets livenessStarted and starts the accelerometer.
     */
    private fun initLiveDetection() {
        // Skipped while the fail dialog is up, because its retry path sets the countdown from the
        // new live info.
        if (countDownButton != null && !failDialogShowing) {
            countDownButton!!.reset()
            countDownButton!!.setTotalTime(liveInfo!!.liveTimeout!!)
            countDownButton!!.setCountdown(liveInfo!!.liveTimeout!!)
        }

        if (accelerometer == null) {
            accelerometer = Accelerometer(applicationContext)
        }

        getIntent().getExtras()

        // The controller is created on the first run and reset on later runs, so the same
        // controller and GLSurfaceView are reused after a pause.
        if (cameraDisplay == null) {
            cameraDisplay = FaceLiveCameraController(
                this, renderListener, glSurfaceView!!
            )
        } else {
            cameraDisplay!!.reset()
        }


        cameraDisplay!!.setPromptListener(promptListener)



        if (cameraDisplay!!.initErrorCode != 0) {
            val response = toBDResponse(ResultCodes.LiveErrorCodes.ALGORITHM_INIT_ERROR)
            response.detailErrorCode = cameraDisplay!!.initErrorCode
            liveManager.onFaceLiveFinish(response)
            finish()
            return
        }

        // applyLiveInfo returns 0 on success; any other value becomes the response's
        // detailErrorCode.
        val liveInfoError: Int = cameraDisplay!!.applyLiveInfo(liveInfo!!)
        if (liveInfoError != 0) {
            val response = toBDResponse(ResultCodes.LiveErrorCodes.ALGORITHM_PARAM_ERROR)
            response.detailErrorCode = liveInfoError
            liveManager.onFaceLiveFinish(response)
            finish()
            return
        }

        // The score range comes from liveConf. A "still" liveType adds a second strategy call,
        // which runs and replaces the error code only when the first call returned 0.
        var errorCode: Int = cameraDisplay!!.setStrategy(
            liveInfo!!.liveConf.minScore, liveInfo!!.liveConf.maxScore
        )
        if (errorCode == 0 && liveInfo!!.liveType == "still") {
            errorCode = cameraDisplay!!
                .setStrategy(intArrayOf(2), floatArrayOf(0f))
        }

        if (errorCode != 0) {
            val response = toBDResponse(ResultCodes.LiveErrorCodes.ALGORITHM_PARAM_ERROR)
            response.detailErrorCode = errorCode
            liveManager.onFaceLiveFinish(response)
            finish()
            return
        }

        if (cameraDisplay!!.startDetection() != 0) {
            liveManager.onFaceLiveFinish(toBDResponse(ResultCodes.LiveErrorCodes.DETECTION_START_ERROR))
            finish()
            return
        }

        livenessStarted = true
        accelerometer!!.start()
    }

    /**
     * Builds the exit dialog on demand if onCreate has not, then shows it unless it is already
     * visible; back never finishes the activity directly.
     */
    override fun onBackPressed() {
        if (exitDialog == null) {
            showExitDialog()
        }
        if (!exitDialog!!.isShowing) {
            exitDialog!!.show()
        }
    }

    /**
     * Returns early and finishes when there is no LiveInfo, the window is in multi-window mode, or
     * the device has no camera; the last two report an error code first. It then binds views,
     * creates the exit and loading dialogs, and starts the camera view, after speech models load
     * when textSpeech is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BLog.d("BytedCert", "FaceLiveSDKActivity onCreate")
        textSpeechEnabled = getIntent().getBooleanExtra("textSpeech", false)

        val screenColor = themeConfig.faceLiveScreenBgColor()

        UiUtils.setStatusBarColor(this, screenColor)
        UiUtils.setNavBarColor(this, Color.WHITE)

        setContentView(R.layout.byted_activity_main_sdk)
        EventLogUtils.onCommonEvent("client_face_live_create")

        if (savedInstanceState != null) {
            // Marked ready so onRestart and onResume do not build a camera view during the
            // one-second wait before the relaunch.
            cameraReady = true
            // Restored after process death: relaunch the app instead of resuming
            Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                override fun run() {
                    val intent = applicationContext.packageManager
                        .getLaunchIntentForPackage(applicationContext.packageName)
                    intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    applicationContext.startActivity(intent)
                    android.os.Process.killProcess(android.os.Process.myPid())
                    System.exit(0)
                }
            }, 1000L)
            return
        }

        liveManager = BytedFaceLiveManager.getInstance()
        liveInfo = BytedFaceLiveManager.getInstance().liveInfo
        // A missing LiveInfo finishes without calling onFaceLiveFinish.
        if (liveInfo == null) {
            BLog.i("BytedCert", "FaceLiveSDKActivity mLiveInfo == null finish")
            finish()
            return
        }

        if (isInMultiWindowMode) {
            BLog.i("BytedCert", "FaceLiveSDKActivity isInMultiWindowMode finish")
            liveManager.onFaceLiveFinish(toBDResponse(ResultCodes.LiveErrorCodes.MULTI_WINDOW_ERROR))
            finish()
            return
        }

        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            BLog.i("BytedCert", "FaceLiveSDKActivity checkCameraHardware finish")
            liveManager.onFaceLiveFinish(toBDResponse(ResultCodes.LiveErrorCodes.NO_CAMERA_ERROR))
            finish()
            return
        }

        // The system brightness is read with 0 as the fallback; below 30 only this window is
        // raised to 0.8 of full brightness, and the system setting is left unchanged.
        val current: Int = Settings.System.getInt(
            getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0
        )
        if (current < 30) {
            val brightnessLevel = 0.8f
            val window = getWindow()
            val layoutParams = window.getAttributes()
            layoutParams.screenBrightness = brightnessLevel
            window.setAttributes(layoutParams)
        }
        res = getResources()

        faceBgLayout = findViewById<RelativeLayout>(R.id.face_bg)
        faceBgImage = findViewById<ImageView>(R.id.iv_face_bg)
        barLayout = findViewById<FrameLayout>(R.id.bar)
        previewLayout = findViewById<FrameLayout>(R.id.id_preview_layout)
        countDownButton = findViewById<CountDownButton>(R.id.countdown2)
        glSurfaceView = findViewById<GLSurfaceView>(R.id.id_gl_sv)

        barLayout!!.setBackgroundColor(themeConfig.faceLiveScreenBgColor())
        faceBgLayout!!.setBackgroundColor(themeConfig.faceLiveScreenBgColor())

        loadingView = findViewById<BytedGifView>(R.id.loading_animation)
        val layoutParams = loadingView!!.getLayoutParams()
        // The loading animation is sized to the circle's diameter. Example: a radius of 300.7
        // becomes 300 and gives a 600 by 600 view.
        layoutParams.width = UiUtils.getCircleRadius(getApplicationContext()).toInt() * 2
        layoutParams.height = UiUtils.getCircleRadius(getApplicationContext()).toInt() * 2
        loadingView!!.setLayoutParams(layoutParams)

        // Posted so the shift runs on a later main-thread pass; it moves the animation up by half
        // the radius, truncated. Example: a radius of 300.7 gives -150.
        loadingView!!.post(object : Runnable {
            override fun run() {
                val translationY: Float =
                    -1 * (UiUtils.getCircleRadius(getApplicationContext()) / 2).toInt()
                        .toFloat()
                loadingView!!.setTranslationY(translationY)
            }
        })

        backImage = findViewById<ImageView>(R.id.face_return_back)
        // A back icon from the theme config is used when present, otherwise the bundled resource.
        var backDrawable: Drawable? = themeConfig.faceLiveBackImage()
        if (backDrawable == null) {
            backDrawable = res!!.getDrawable(R.mipmap.byted_back_new)
        }
        backImage!!.setImageDrawable(backDrawable)
        backImage!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!exitDialog!!.isShowing()) {
                    exitDialog!!.show()
                }
            }
        })

        // Built here so the back button and onBackPressed find a dialog ready.
        if (exitDialog == null) {
            showExitDialog()
        }

        loadingDialog = LoadingDialog2.create(
            this, getApplication().getString(R.string.byted_loading_text)
        )

        // With speech on, the loading dialog is shown only when no model path is known yet. The
        // callback runs on the UI thread and creates the speech prompter only if a path exists, so
        // a failed load still starts detection, just without speech; it then starts the camera
        // view and closes the dialog.
        if (textSpeechEnabled) {
            if (ModelManager.getModelPath().isEmpty()) {
                if (loadingDialog != null) {
                    loadingDialog!!.show()
                }
            }
            val modelDir: String? = getFilesDir().absolutePath
            val callback: ModelManager.ModelLoadListener = object : ModelManager.ModelLoadListener {
                override fun onLoadFinish(code: Int, msg: String?) {
                    runOnUiThread(Runnable {
                        var modelPath: String? = ModelManager.getModelPath()
                        if (modelPath != null && !modelPath.isEmpty()) {
                            modelPath = ModelManager.getModelPath()
                            speechPrompter = SpeechPrompterImpl(modelPath)
                        }
                        initCameraView()

                        if (loadingDialog != null) {
                            loadingDialog!!.dismiss()
                        }
                    })
                }
            }
            // When a model path is already known, the callback is invoked directly with code 0
            // instead of loading again.
            if (ModelManager.modelPath.isNotEmpty()) {
                callback.onLoadFinish(0, "success")
            } else {
                ModelManager.loadModels(modelDir, callback)
            }
        } else {
            initCameraView()
        }
    }

    /**
     * Releases the speech prompter and drops the display reference; the camera and GL resources
     * are freed in onPause, which runs before this.
     */
    override fun onDestroy() {
        super.onDestroy()
        BLog.i("BytedCert", "FaceLiveSDKActivity onDestroy")
        EventLogUtils.onCommonEvent("client_face_live_destroy")

        if (speechPrompter != null) {
            speechPrompter!!.release()
            speechPrompter = null
        }

        if (cameraDisplay != null) {
            BLog.i("BytedCert", "mCameraDisplay set null")
            cameraDisplay = null
        }
    }

    /**
     * Dialogs, sensor, GL resources, camera, recorder and native handles are all released here.
     * onRestart, or onResume after a pause without a stop, rebuilds them through initCameraView.
     */
    override fun onPause() {
        super.onPause()
        BLog.d("BytedCert", "FaceLiveSDKActivity onPause")
        EventLogUtils.onCommonEvent("client_face_live_pause")

        // The fail dialog is dismissed and its flag cleared so that, on return, initLiveDetection
        // resets the countdown normally.
        if (failDialog != null && failDialog!!.isShowing()) {
            failDialog!!.dismiss()
            failDialogShowing = false
        }

        if (accelerometer != null) {
            accelerometer!!.stop()
        }

        val display = cameraDisplay
        if (display != null) {
            // The GL release is queued to the GL thread before glSurfaceView.onPause; the display
            // is then paused and the camera and any recorder are released.
            display.glSurfaceView.queueEvent(FaceLiveCameraController.ReleaseGlTask(display))
            display.glSurfaceView.onPause()
            display.paused = true
            display.cameraController.releaseCamera()
            val currentDisplay = cameraDisplay!!
            if (currentDisplay.recorder != null) {
                currentDisplay.recorder!!.release()
                currentDisplay.recorder = null
            }
        }

        // Cleared so that a fail report arriving while paused is ignored by
        // showDetectionFailDialog.
        livenessStarted = false

        if (faceVerify != null) {
            faceVerify!!.native_FV_ReleaseHandle()
        }
        if (stillLiveness != null) {
            stillLiveness!!.native_SL_ReleaseHandle()
        }

        // A false value makes onRestart or onResume rebuild the camera view when the activity
        // returns.
        cameraReady = false
    }

    /**
     * Runs after onStop and before onResume. When onPause has cleared cameraReady, a missing
     * GLSurfaceView ends the session with SURFACE_VIEW_ERROR; otherwise initCameraView rebuilds
     * the session, and openCamera sets cameraReady so the following onResume skips its own
     * rebuild.
     */
    override fun onRestart() {
        super.onRestart()
        BLog.i("BytedCert", "FaceLiveSDKActivity onRestart mGlSurfaceView: " + glSurfaceView)
        EventLogUtils.onCommonEvent("client_face_live_restart")

        if (!cameraReady) {
            if (glSurfaceView == null) {
                liveManager.onFaceLiveFinish(toBDResponse(ResultCodes.LiveErrorCodes.SURFACE_VIEW_ERROR))
                finish()
                return
            }

            initCameraView()
        }
    }

    /**
     * On first resume the accelerometer may not exist yet. initLiveDetection then creates and
     * starts it. A pause that ends without a stop skips onRestart, so what onPause released is
     * rebuilt here.
     */
    override fun onResume() {
        BLog.i("BytedCert", "FaceLiveSDKActivity onResume")
        if (accelerometer != null) {
            accelerometer!!.start()
        }
        // Example: after a pause and a stop, onRestart has already set cameraReady, so this is
        // skipped; after a pause alone, cameraReady is false and the display is paused, so the
        // view is rebuilt here. On the first resume no paused display exists yet.
        if (!cameraReady && cameraDisplay?.paused == true && !isFinishing) {
            initCameraView()
        }

        this.applyThemeColors()
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        BLog.d("BytedCert", "FaceLiveSDKActivity onStop")
        EventLogUtils.onCommonEvent("client_face_live_stop")
    }

    /**
     * Every finish() call in this activity goes through here, so the loading UI is hidden and the
     * manager is told before the system finish runs.
     */
    override fun finish() {
        BLog.i("BytedCert", "FaceLiveSDKActivity finish")
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
        if (loadingView != null) {
            loadingView!!.visibility = View.INVISIBLE
        }
        BytedFaceLiveManager.getInstance().onForceFinishActivity()
        super.finish()
    }

    companion object {
        val faceModelFiles: Array<String> = arrayOf("tt_face_v", "tt_faceverify_v", "tt_stillliveness_v")

        val reflectionModelFiles: Array<String> = arrayOf("tt_reflection_v")

        /**
         * Wraps an error code and message pair from ResultCodes into a BDResponse.
         */
        private fun toBDResponse(error: Pair<Int, String>): BDResponse {
            return BDResponse(error)
        }

        /**
         * Without needUpload the local video is deleted. Otherwise it is uploaded under objectKey
         * to the bucket in certInfo. The result is passed to onUploadVideoFinish together with the
         * path: code 0 and an empty message on success, or the upload's error code and message on
         * failure.
         */
        private fun uploadVideoFile(needUpload: Boolean, videoPath: String?, objectKey: String?) {
            BLog.d("BytedCert", "uploadVideoFile needUpload: " + needUpload.toString())

            if (!needUpload) {
                FileUtils.deleteFileByPath(videoPath)
                return
            }

            TosUploader.uploadFile(
                videoPath, objectKey,
                BytedFaceLiveManager.getInstance().certInfo.bucket
            ) { response ->
                BLog.i("BytedCert", "uploadVideoFile has result: " + response.success)
                if (response.success) {
                    BytedFaceLiveManager.getInstance()
                        .onUploadVideoFinish(0, "", videoPath)
                } else {
                    BLog.e(
                        "BytedCert",
                        "uploadVideoFile fail code: " + response.errorCode + "msg: " + response.errorMsg
                    )
                    BytedFaceLiveManager.getInstance().onUploadVideoFinish(
                        response.errorCode, response.errorMsg, videoPath
                    )
                }
            }
        }
    }
}

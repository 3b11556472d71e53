/*
 * Robolectric tests of FaceLiveSDKActivity, started the way its SDK caller does. start sets the
 * camera feature, a token and the LiveInfo on the BytedFaceLiveManager singleton, then calls
 * startFaceLive with a callback that records finish results and uploads. It then builds the
 * activity from the intent that call started. Outcomes are steered through
 * FaceLiveCameraController's static failCode and prompts, and spoken text is read from
 * SpeechPrompterImpl.spoken. These statics and the manager's verifier outlive a test, so @After
 * resets them.
 */
package com.bytedance.labcv.bytedcertsdk.activities

import android.app.Activity
import android.content.pm.PackageManager
import com.bridedor.qiantian.AppTest
import com.bytedance.labcv.bytedcertsdk.callback.SDKCallBack
import com.bytedance.labcv.bytedcertsdk.constants.ResultCodes
import com.bytedance.labcv.bytedcertsdk.manager.BytedFaceLiveManager
import com.bytedance.labcv.bytedcertsdk.model.LiveInfo
import com.bytedance.labcv.bytedcertsdk.net.BDResponse
import com.bytedance.labcv.bytedcertsdk.verify.CertVerifier
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import com.bytedance.labcv.bytedcertsdk.speech.SpeechPrompterImpl
import org.junit.Test
import androidx.appcompat.app.AlertDialog
import com.bytedance.labcv.bytedcertsdk.detect.display.FaceLiveCameraController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The SDK's licence key (SdkConfig.sdkKey) is never set here, so every run ends at the key check, and the
 * engine's licence check refuses a verifier's verify.
 */
class FaceLiveSDKActivityTest : AppTest() {
    /**
     * Every onFaceLiveFinish response in order; tests check its size to prove a result is reported
     * exactly once.
     */
    private val results = mutableListOf<BDResponse>()
    /**
     * Upload callbacks, stored as pairs of code and file path.
     */
    private val uploads = mutableListOf<Pair<Int, String?>>()

    // Starts the screen as its SDK caller does: camera at hand, token and live info set, then the start call.
    private fun start(liveInfo: LiveInfo?, camera: Boolean = true, speech: Boolean = false): ActivityController<FaceLiveSDKActivity> {
        val app = RuntimeEnvironment.getApplication()
        // Switches FEATURE_CAMERA on or off so that the no-camera path can be reached.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, camera)
        val manager = BytedFaceLiveManager.getInstance()
        manager.securityInfo.token = "token-1"
        manager.setLiveInfo(liveInfo)
        manager.startFaceLive(app, speech, object : SDKCallBack.FaceLiveCallback {
            override fun onFaceLiveFinish(response: BDResponse) {
                results += response
            }

            override fun onUploadVideoFinish(code: Int, msg: String?, path: String?) {
                uploads += code to path
            }
        })
        // startFaceLive must start an activity, so it has to run first. Its intent is taken from
        // the application's shadow and used to build and set up the screen.
        return Robolectric.buildActivity(FaceLiveSDKActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    /**
     * A video liveness run with live_timeout 10 and a score range from 0.5 to 1.0.
     */
    private val info = LiveInfo(
        BDResponse(true, JSONObject("""{"live_type":"video","live_timeout":10,"live_conf":{"min_score":0.5,"max_score":1.0}}"""))
    )

    @After
    fun engineBackToPassing() {
        // Resets the static engine controls and the verifier so that later tests start from a
        // passing default.
        FaceLiveCameraController.failCode = null
        FaceLiveCameraController.prompts = emptyList()
        BytedFaceLiveManager.getInstance().certInfo.certVerifier = null
    }

    /**
     * Clicks a dialog button, then idles so its handler runs.
     */
    private fun AlertDialog.press(which: Int) {
        getButton(which).performClick()
        idle()
    }

    @Test
    fun withoutTheSdkKeyThePassedDetectionEndsWithSdkKeyMissingOnce() {
        // The engine passes by default, and the missing key then finishes the screen.
        val controller = start(info)
        idle()
        assertTrue(controller.get().isFinishing)
        // Tearing down after the finish must not add a second result: exactly one SDK_KEY_MISSING,
        // marked unsuccessful.
        controller.pause().stop().destroy()
        idle()
        assertEquals(listOf(ResultCodes.LiveErrorCodes.SDK_KEY_MISSING.first), results.map { it.errorCode })
        assertTrue(!results[0].success)
    }

    @Test
    fun withAVerifierThePassIsHandedOnButTheLicenceCheckRefusesItsVerify() {
        var verified = false
        BytedFaceLiveManager.getInstance().certInfo.apply {
            bucket = "live-videos"
            certVerifier = object : CertVerifier {
                override fun verify(activity: Activity, videoFile: CertVerifier.LiveVideoFile, handler: CertVerifier.VerifyResultHandler) {
                    verified = true
                }
            }
        }
        // This info asks for an upload through need_upload and sets no live_type.
        val upload = LiveInfo(BDResponse(true, JSONObject("""{"live_timeout":10,"need_upload":true}""")))
        val activity = start(upload).get()
        // The countdown is still between 1 and 9, yet the upload callback has already reported
        // code 0 along with a video path.
        waitUntil("countdown") { activity.countDownButton!!.remainTime in 1..9 }
        assertEquals(0, uploads.single().first)
        val video = File(uploads.single().second!!)
        assertTrue(video.exists())
        // Starting the SDK again must remove the earlier video file.
        start(info)
        settle()
        assertFalse(video.exists())
        // The verifier is never called, no finish result arrives, and the first screen stays open.
        assertTrue(!verified && results.isEmpty() && !activity.isFinishing)
    }

    @Test
    fun aFailedDetectionOffersARetryAndQuittingReportsTheFailure() {
        FaceLiveCameraController.failCode = 2
        val activity = start(info).get()
        waitUntil("retry dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val retry = ShadowDialog.getLatestDialog() as AlertDialog
        // The positive button of the failure dialog offers a retry.
        assertEquals("再试一次", retry.getButton(AlertDialog.BUTTON_POSITIVE).text)
        // Quitting from the retry dialog finishes the screen with -1006 and its message.
        retry.press(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(activity.isFinishing)
        assertEquals(listOf(-1006 to "检测失败"), results.map { it.errorCode to it.errorMsg })
    }

    @Test
    fun aPauseWithoutAStopStartsTheDetectionAgain() {
        FaceLiveCameraController.failCode = 1
        val controller = start(info)
        waitUntil("retry dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val first = ShadowDialog.getLatestDialog()
        // A pause then resume without a stop must restart detection, which shows up as a new retry
        // dialog instance.
        controller.pause().resume()
        waitUntil("retry dialog again") { ShadowDialog.getLatestDialog().let { it !== first && it.isShowing } }
    }

    @Test
    fun backAsksFirstAndQuittingReportsUserCancelOnce() {
        FaceLiveCameraController.failCode = 1
        val activity = start(info).get()
        waitUntil("retry dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).press(AlertDialog.BUTTON_POSITIVE)
        activity.onBackPressed()
        val exit = activity.exitDialog!!
        // On the exit dialog the positive button keeps the screen, and on the second press the
        // negative button quits.
        exit.press(AlertDialog.BUTTON_POSITIVE)
        assertTrue(!exit.isShowing && !activity.isFinishing)
        activity.onBackPressed()
        exit.press(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(activity.isFinishing)
        settle()
        // Only one USER_CANCEL result, even after settling.
        assertEquals(listOf(ResultCodes.LiveErrorCodes.USER_CANCEL.first), results.map { it.errorCode })
    }

    @Test
    fun promptsAreSpokenOnceEachAndOnlyWithSpeechOn() {
        // Each pair is a first and a second prompt. Repeats and empty second prompts are not
        // spoken again, which leaves three utterances in order.
        FaceLiveCameraController.prompts = listOf("请眨眼" to "", "请眨眼" to "", "请眨眼" to "请靠近一点", "请张嘴" to "")
        SpeechPrompterImpl.spoken.clear()
        start(info, speech = true)
        settle()
        assertEquals(listOf("请眨眼", "请靠近一点", "请张嘴"), SpeechPrompterImpl.spoken)
        SpeechPrompterImpl.spoken.clear()
        // With speech off, nothing is spoken.
        start(info)
        settle()
        assertEquals(emptyList<String>(), SpeechPrompterImpl.spoken)
    }

    @Test
    fun withoutACameraItReportsNoCameraOnce() {
        // Without the camera feature exactly one NO_CAMERA_ERROR must be reported.
        start(info, camera = false)
        settle()
        assertEquals(listOf(ResultCodes.LiveErrorCodes.NO_CAMERA_ERROR.first), results.map { it.errorCode })
    }

    @Test
    fun withoutLiveInfoItFinishesWithNoResult() {
        // Null live info finishes the screen without ever calling the callback.
        val controller = start(null)
        idle()
        assertTrue(controller.get().isFinishing)
        assertEquals(emptyList<BDResponse>(), results)
    }
}

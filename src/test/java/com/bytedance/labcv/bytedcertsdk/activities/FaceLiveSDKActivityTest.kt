package com.bytedance.labcv.bytedcertsdk.activities

import android.content.pm.PackageManager
import com.bridedor.qiantian.AppTest
import com.bytedance.labcv.bytedcertsdk.callback.SDKCallBack
import com.bytedance.labcv.bytedcertsdk.constants.ResultCodes
import com.bytedance.labcv.bytedcertsdk.manager.BytedFaceLiveManager
import com.bytedance.labcv.bytedcertsdk.model.LiveInfo
import com.bytedance.labcv.bytedcertsdk.net.BDResponse
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The SDK's licence key (SdkConfig.sdkKey) is never set here, so every run ends at the key check.
 */
class FaceLiveSDKActivityTest : AppTest() {
    private val results = mutableListOf<BDResponse>()

    // Starts the screen as its SDK caller does: camera at hand, token and live info set, then the start call.
    private fun start(liveInfo: LiveInfo?): ActivityController<FaceLiveSDKActivity> {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        val manager = BytedFaceLiveManager.getInstance()
        manager.securityInfo.token = "token-1"
        manager.setLiveInfo(liveInfo)
        manager.startFaceLive(app, false, object : SDKCallBack.FaceLiveCallback {
            override fun onFaceLiveFinish(response: BDResponse) {
                results += response
            }

            override fun onUploadVideoFinish(code: Int, msg: String?, path: String?) {}
        })
        return Robolectric.buildActivity(FaceLiveSDKActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    @Test
    fun withoutTheSdkKeyThePassedDetectionEndsWithSdkKeyMissingOnce() {
        val info = JSONObject("""{"live_type":"video","live_timeout":10,"live_conf":{"min_score":0.5,"max_score":1.0}}""")
        val controller = start(LiveInfo(BDResponse(true, info)))
        idle()
        assertTrue(controller.get().isFinishing)
        controller.pause().stop().destroy()
        idle()
        assertEquals(listOf(ResultCodes.LiveErrorCodes.SDK_KEY_MISSING.first), results.map { it.errorCode })
        assertTrue(!results[0].success)
    }

    @Test
    fun withoutLiveInfoItFinishesWithNoResult() {
        val controller = start(null)
        idle()
        assertTrue(controller.get().isFinishing)
        assertEquals(emptyList<BDResponse>(), results)
    }
}

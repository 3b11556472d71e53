/*
 * Robolectric checks on small launch helpers and data classes, hosted by a real MainActivity.
 * Ban-message web links and the charge notice must start the right screens, and the
 * notification-settings notice must start only when the system can resolve its intent. GlideUtil
 * must put a CDN prefix on bare keys and skip empty ones, and NearbyUserVo must round-trip through
 * a Parcel. Each assertion reads the next started intent from the activity's shadow, so calls and
 * checks must pair up in order.
 */
package com.bridedor.qiantian.ui.main

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Parcel
import android.provider.Settings
import android.widget.ImageView
import com.bridedor.qiantian.AppTest
import com.bridedor.qiantian.bean.beans.NearbyUserVo
import com.bridedor.qiantian.bean.beans.OperatorMessageBean
import com.bridedor.qiantian.constant.BusiConstant
import com.bridedor.qiantian.core.ui.message.activity.ChargeSettingActivity
import com.bridedor.qiantian.ui.web.WebActivity
import com.bridedor.qiantian.utils.GlideUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StartCallsTest : AppTest() {
    /**
     * Lazy, so MainActivity is set up only when a test first reads it. JUnit makes a fresh
     * instance per test, so no activity is shared between tests.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    @Test
    fun banLinksAndTheChargeNoticeOpenTheirScreens() {
        // Reading the lazy value here builds MainActivity before the ban calls run, and those
        // calls are given no activity of their own.
        val activity = activity
        DoBanCustomerWeb(OperatorMessageBean("https://kf.example/", "https://rule.example/")).invoke()
        // The customer call must carry the bean's first URL under the "web_url" extra. The rule
        // call below is only checked for its WebActivity target.
        assertEquals("https://kf.example/", shadowOf(activity).nextStartedActivity.getStringExtra("web_url"))
        DoBanPlatformRuleWeb(OperatorMessageBean("https://kf.example/", "https://rule.example/")).invoke()
        assertEquals(WebActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        ChargeSettingNoticeCall(activity).openNotice()
        assertEquals(ChargeSettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun notificationSettingsOpenOnlyWhereTheyResolve() {
        // No activity is registered for ACTION_APP_NOTIFICATION_SETTINGS yet, so the notice must
        // start nothing and nextStartedActivityForResult is null.
        NotificationSettingNoticeCall(activity).openNotice()
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        // Registering a ResolveInfo makes the package manager resolve the intent. After that the
        // notice starts it for a result with NOTIFICATION_REQUEST_CODE.
        shadowOf(activity.packageManager).addResolveInfoForIntent(
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "android"; name = "Settings" } }
        )
        NotificationSettingNoticeCall(activity).openNotice()
        assertEquals(BusiConstant.NOTIFICATION_REQUEST_CODE, shadowOf(activity).nextStartedActivityForResult.requestCode)
    }

    /**
     * Uses reflection to read the private model field of the Glide request kept in the view's tag.
     * That gives the URL Glide was asked to load, or null when no request was set.
     */
    private fun ImageView.model(): Any? = getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)?.let { request ->
        request.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(request)
    }

    @Test
    fun glideLoadsPrefixBareKeysAndSkipEmptyUrls() {
        // An empty URL must leave no request on the view.
        val empty = ImageView(activity).also { GlideUtil.loadNormal(activity, "", it) }
        assertNull(empty.model())
        // A bare key such as pic/a.png gets the CDN prefix. A full https URL below passes through
        // unchanged, here via the circular loader.
        val key = ImageView(activity).also { GlideUtil.loadNormal(activity, "pic/a.png", it) }
        assertEquals("https://cdn.images.example/pic/a.png", key.model())
        val full = ImageView(activity).also { GlideUtil.loadCircular(activity, "https://x.example/b.png", it) }
        assertEquals("https://x.example/b.png", full.model())
    }

    @Test
    fun nearbyUserSurvivesAParcel() {
        val user = NearbyUserVo(7, "h.png", "小七", "#FF0000", "Female")
        val parcel = Parcel.obtain()
        user.writeToParcel(parcel, 0)
        // Rewinding to 0 is needed so that CREATOR reads from the start of what writeToParcel
        // wrote; without it the read would begin at the end.
        parcel.setDataPosition(0)
        assertEquals(user, NearbyUserVo.CREATOR.createFromParcel(parcel))
    }
}

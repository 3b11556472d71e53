/*
 * Covers the video match page: starting a match and its countdown, refused permissions, and what
 * back does while idle or matching. Match state lives in HuanViewModelManager.videoMatchViewModel,
 * which outlives each activity, so a match left running is still active when the next open()
 * builds a fresh page. The Choreographer is paused so animation frames advance only with later().
 */
package com.bridedor.qiantian.core.ui.video_match

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.bridedor.qiantian.AppTest
import com.bridedor.qiantian.base.dialog.CommonDialogFragment
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.manager.HuanViewModelManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

class VideoMatchActivityTest : AppTest() {
    /**
     * Read through a getter on each use, so the tests always see the manager's current instance.
     */
    private val vm get() = HuanViewModelManager.videoMatchViewModel
    /**
     * Holds the latest page so open() can destroy it before building the next one.
     */
    private lateinit var controller: ActivityController<VideoMatchActivity>

    /**
     * The avatar bubbles cycle for as long as the page is open: frames run only as the test lets
     * time pass (so later(), not idle()).
     */
    @Before
    fun framesFollowTheClock() = ShadowChoreographer.setPaused(true)

    private fun later(millis: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Opens the page, the one before it (if any) being gone, once its own info query has answered.
     */
    private fun open(): VideoMatchActivity {
        // Only one page is alive at a time: the previous controller goes through pause, stop and
        // destroy first.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        controller = Robolectric.buildActivity(VideoMatchActivity::class.java).setup()
        val activity = controller.get()
        // The bottom tips are filled from the page's info query, so a non-empty value shows that
        // the query has answered. settle then runs what followed it.
        waitUntil("match info") { activity.text(R.id.tv_bottom_tips).isNotEmpty() }
        settle()
        return activity
    }

    private fun VideoMatchActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Granting camera and microphone lets a match start without a permission request;
     * refusedPermissionsStartNoMatch leaves this out.
     */
    private fun grant() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    /**
     * Null while no back confirmation is showing.
     */
    private fun VideoMatchActivity.backDialog() = supportFragmentManager.findFragmentByTag("CommonDialogFragment") as CommonDialogFragment?

    @Test
    fun startingAMatchShowsTheExpectedTimeAndCountsDown() {
        login()
        grant()
        val activity = open()
        assertEquals("今日剩余5次匹配机会", activity.text(R.id.tv_bottom_tips))
        assertEquals("未真人认证？去认证", activity.text(R.id.iv_no_real))
        assertEquals("开始匹配", activity.text(R.id.iv_start))
        activity.findViewById<View>(R.id.iv_start).performClick()
        waitUntil("matching") { activity.text(R.id.iv_start) == "后台等待" }
        assertEquals("预计匹配时长 01:00", activity.text(R.id.tv_total_time))
        waitUntil("wave") { activity.findViewById<LottieAnimationView>(R.id.wgv_ani).isAnimating }
        val left = vm.matchTTl.value!!
        assertTrue(left in 295..300)
        later(1000)
        // The TTL comes from the view model and is between 295 and 300 s depending on request
        // time. One second later the label shows it minus one as mm:ss, so 298 becomes 297, shown
        // as 04:57.
        assertEquals(String.format("%02d:%02d", (left - 1) / 60, (left - 1) % 60), activity.text(R.id.tv_time))
    }

    @Test
    fun refusedPermissionsStartNoMatch() {
        login()
        val activity = open()
        activity.findViewById<View>(R.id.iv_start).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(Manifest.permission.RECORD_AUDIO in request.requestedPermissions)
        // The click requests permissions including RECORD_AUDIO. Answering with every one denied
        // must leave no match running and the button on its initial label.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        settle()
        assertFalse(vm.isMatching())
        assertEquals("开始匹配", activity.text(R.id.iv_start))
    }

    @Test
    fun backLeavesAtOnceUnlessMatchingThenAsksWhetherToEndTheMatch() {
        login()
        grant()
        val idle = open()
        idle.onBackPressed()
        // While not matching, back finishes the page at once without a dialog.
        assertTrue(idle.isFinishing)
        assertNull(idle.backDialog())

        val waiting = open()
        waiting.findViewById<View>(R.id.iv_start).performClick()
        waitUntil("matching") { vm.isMatching() }
        waiting.onBackPressed()
        // While matching, back opens a confirmation instead. later() lets it show, since frames
        // move only with the clock.
        later()
        assertEquals("离开后将结束匹配，\n确定离开吗？", waiting.backDialog()!!.requireView().findViewById<TextView>(com.bridedor.qiantian.R.id.tv_content).text)
        waiting.backDialog()!!.requireView().findViewById<View>(com.bridedor.qiantian.R.id.tv_positive).performClick()
        assertTrue(waiting.isFinishing)
        // The positive button leaves the page but keeps the match running in the shared view
        // model.
        assertTrue(vm.isMatching())

        val back = open()
        // A new page finds the match still running. Its negative button ends the match, clears the
        // TTL and then closes the page.
        assertEquals("后台等待", back.text(R.id.iv_start))
        back.onBackPressed()
        later()
        back.backDialog()!!.requireView().findViewById<View>(com.bridedor.qiantian.R.id.tv_negative).performClick()
        waitUntil("match ended") { back.isFinishing }
        assertFalse(vm.isMatching())
        assertNull(vm.matchTTl.value)
    }
}

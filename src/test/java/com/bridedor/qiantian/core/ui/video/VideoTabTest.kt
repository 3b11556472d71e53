/*
 * Opens MainActivity, switches to the video tab and checks the tab's title, its one-time publish
 * guide, the gating of the publish button and the paging of the recommend grid. openVideoTab
 * returns the activity together with the HomeVideoFragment registered under tag "tab1". Views are
 * searched with all(), which flattens a view tree depth first. Backend users are edited before the
 * tab opens, because the grid reads them on its first load.
 */
package com.bridedor.qiantian.core.ui.video

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.bridedor.qiantian.AppTest
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.core.ui.publish.PublishVideoActivity
import com.bridedor.qiantian.ui.main.MainActivity
import com.bridedor.qiantian.widgets.bgabanner.BGABanner
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.facebook.drawee.view.SimpleDraweeView
import me.toptas.fancyshowcase.FancyShowCaseView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

class VideoTabTest : AppTest() {
    /**
     * Each call builds a fresh MainActivity, so a second call shows what carries over between
     * screens, such as whether the guide was already seen.
     */
    private fun openVideoTab(): Pair<MainActivity, HomeVideoFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(com.bridedor.qiantian.R.id.tv_tab_video).performClick()
        idle()
        return activity to activity.supportFragmentManager.findFragmentByTag("tab1") as HomeVideoFragment
    }

    /**
     * Returns the view itself followed by every descendant, depth first. A view that is not a
     * ViewGroup contributes only itself.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /**
     * Showcase guides are attached to the window's decor view, so they are searched there rather
     * than in the fragment's layout.
     */
    private fun MainActivity.guides() = window.decorView.all().filterIsInstance<FancyShowCaseView>()

    @Test
    fun videoTabShowsItsTitleAndTheGuideOnlyOnce() {
        login()
        val (activity, tab) = openVideoTab()
        assertTrue(tab.requireView().findViewById<View>(R.id.magic_indicator).all().any { it is TextView && it.text == "视频约会" })
        val guide = activity.guides().single()
        assertTrue(guide.all().any { it is TextView && it.text == "点这里发布视频，让更多人看到你" })
        // A single ACTION_DOWN anywhere on the guide dismisses it.
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        assertTrue(activity.guides().isEmpty())

        // A second MainActivity shows no guide, so having seen it once is remembered. With the
        // default login, the publish button opens PublishVideoActivity straight away.
        assertTrue(openVideoTab().first.guides().isEmpty())
        tab.requireView().findViewById<View>(R.id.iv_apply_recommend).performClick()
        assertEquals(PublishVideoActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aWomanPublishesOnlyWhenFullyVerified() {
        login(10002)
        val (activity, tab) = openVideoTab()
        val apply = tab.requireView().findViewById<View>(R.id.iv_apply_recommend)
        apply.performClick()
        // User 10002 is not yet verified, so the tap shows the AuthDialog and starts no activity.
        waitUntil("auth dialog") { activity.supportFragmentManager.findFragmentByTag("AuthDialog") != null }
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        backend.user.realName = "True"
        backend.user.realPerson = "True"
        // Both verification flags are set to the string "True". The repeated tap then leads to the
        // publish screen, which may take a backend round trip, hence waitUntil.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        apply.performClick()
        waitUntil("publish screen") { shadowOf(activity).nextStartedActivity?.component?.className == PublishVideoActivity::class.java.name }
    }

    @Test
    fun recommendGridPagesThroughWomenAfterItsBannerAndRefreshesFromTheTop() {
        login()
        // User 10002 becomes a VIP aged 25, ten extra female profiles are added, and 10003 goes
        // offline, so the grid can show both VIP and both online states.
        backend.users.getValue(10002).apply { vipOpened = true; birthday = LocalDate.now().minusYears(25).toString() }
        (20001L..20010L).forEach { backend.users[it] = Backend.Profile(it, "用户$it", "avatar/$it.png", "Female", "上海") }
        backend.users.getValue(10003).onlineStatus = "Offline"
        val (_, tab) = openVideoTab()
        // The first page is expected to hold 11 items, with position 0 being the banner row.
        waitUntil("first page") { tab.videoFragment?.videoAdapter?.data?.size == 11 }
        idle()
        val list = tab.videoFragment!!.requireView().findViewById<RecyclerView>(R.id.rv_video)
        fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView
        assertEquals(1, row(0).findViewById<BGABanner>(R.id.banner).viewPager.adapter!!.count)
        // The banner pager has one page, and its single image view has a controller attached.
        assertTrue(row(0).all().filterIsInstance<SimpleDraweeView>().single().hasController())
        assertEquals("温柔的她", row(1).findViewById<TextView>(R.id.anchor_nickname).text)
        assertEquals("25岁·杭州", row(1).findViewById<TextView>(R.id.anchor_city_and_age).text)
        assertEquals(View.VISIBLE, row(1).findViewById<View>(R.id.iv_vip).visibility)
        assertEquals(View.GONE, row(2).findViewById<View>(R.id.iv_vip).visibility)
        assertEquals(View.VISIBLE, row(1).findViewById<View>(R.id.iv_online).visibility)
        // The offline dot is INVISIBLE rather than GONE, so the row keeps its layout.
        assertEquals(View.INVISIBLE, row(2).findViewById<View>(R.id.iv_online).visibility)

        val adapter = tab.videoFragment!!.videoAdapter
        // Scrolling to the last item triggers load-more. The second page brings the total to 13
        // and ends paging, and scrollToTop reloads from the first page, leaving 11 again.
        list.scrollToPosition(adapter.itemCount - 1)
        waitUntil("second page") { adapter.data.size == 13 && adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.End }
        tab.scrollToTop()
        waitUntil("refresh") { adapter.data.size == 11 }
    }
}

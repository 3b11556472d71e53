/*
 * Robolectric tests for the home tab's recommend list: its two-column layout and ad row, pull and
 * tab-tap refresh, paging, card and call clicks, the muted video preview and failure handling.
 * start launches MainActivity and waits until the RecommendTabFragment nested in the "tab0"
 * fragment has a view and its adapter holds the expected number of rows. The other helpers look
 * views up inside that fragment, so they only work after start. Tests control what the list loads
 * by editing the backend's user map, either before start or between start and a refresh.
 */
package com.bridedor.qiantian.core.ui.main.eldhome

import android.os.SystemClock
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.Backend
import com.bridedor.qiantian.AppTest
import com.bridedor.qiantian.R
import com.bridedor.qiantian.bean.beans.AdInfoBean
import com.bridedor.qiantian.bean.beans.EldUserInfo
import com.bridedor.qiantian.core.adapter.EldRecommendAdapter
import com.bridedor.qiantian.core.ui.homepage.EditInfoActivity
import com.bridedor.qiantian.core.ui.homepage.HomePageActivity
import com.bridedor.qiantian.core.ui.main.dynamic_square.DynamicSquareFragment
import com.bridedor.qiantian.helper.StringHelper
import com.bridedor.qiantian.ui.fragment.CallPriceFragment
import com.bridedor.qiantian.ui.main.MainActivity
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

class HomeTabTest : AppTest() {
    private lateinit var activity: MainActivity

    /**
     * rows counts adapter entries, ad rows included; for example two users and one ad row give 3.
     * The null check comes first so that adapter() is never called before the page has a view.
     */
    private fun start(rows: Int) {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil("$rows rows") { pageOrNull()?.view != null && adapter().data.size == rows }
    }

    /**
     * Null until "tab0" exists and holds exactly one RecommendTabFragment; singleOrNull also
     * yields null if there were several.
     */
    private fun pageOrNull() = activity.supportFragmentManager.findFragmentByTag("tab0")?.childFragmentManager?.fragments
        ?.filterIsInstance<RecommendTabFragment>()?.singleOrNull()

    private fun <T : View> find(id: Int): T = pageOrNull()!!.requireView().findViewById(id)
    private fun list() = find<RecyclerView>(R.id.authorList)
    private fun adapter() = list().adapter as EldRecommendAdapter
    /**
     * Only valid for user rows, because an ad row's content is a list.
     */
    private fun user(position: Int) = adapter().data[position].content as EldUserInfo

    /**
     * View holders exist only once the list has been laid out at that position, so this waits for
     * one first.
     */
    private fun card(position: Int): View {
        waitUntil("card $position") { list().findViewHolderForAdapterPosition(position) != null }
        return list().findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Adds users 20001 up to 20000 + count. For example, addWomen(2) adds 20001 and 20002.
     */
    private fun addWomen(count: Int) = (1..count).forEach {
        backend.users[20000L + it] = Backend.Profile(20000L + it, "女$it", "avatar/$it.png", "Female", "北京")
    }

    /**
     * Drags the list down past the trigger distance. Robolectric draws no frames, so the end of the
     * spinner's animation, on which SwipeRefreshLayout calls its listener, is called here.
     */
    private fun pull() {
        val refresh = find<SwipeRefreshLayout>(R.id.mRefreshLayout)
        // Down, move and up events all share one timestamp; only their y positions matter here.
        val t = SystemClock.uptimeMillis()
        fun send(action: Int, y: Float) = refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
        send(MotionEvent.ACTION_DOWN, 50f)
        // Several moves rather than one, so the layout first treats the gesture as a drag and then
        // follows it to 600.
        listOf(70f, 200f, 400f, 600f).forEach { send(MotionEvent.ACTION_MOVE, it) }
        send(MotionEvent.ACTION_UP, 600f)
        assertTrue(refresh.isRefreshing)
        // mCircleView is private, so it is read through reflection; the protected onAnimationEnd
        // is then invoked on it in the same way.
        val circle = SwipeRefreshLayout::class.java.getDeclaredField("mCircleView").apply { isAccessible = true }.get(refresh)
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(circle)
    }

    /**
     * Defaults to the last item; settle gives load-more the time to fire once that item is bound.
     */
    private fun scrollTo(position: Int = adapter().itemCount - 1) {
        list().scrollToPosition(position)
        settle()
    }

    @Test
    fun homeTabListsTheOtherSexInTwoColumnsWithAnAdRow() {
        login()
        // User 10003 is made offline with free time, so card 1 shows the offline status and the
        // free tag while card 0 shows neither.
        backend.users.getValue(10003).apply { onlineStatus = "Offline"; freeTime = true }
        start(3)
        assertEquals(2, (list().layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf(10002L, 10003L), adapter().data.take(2).map { (it.content as EldUserInfo).userId })
        // Row 2 is the ad row. Its span size equals the span count of 2, so it spans the full
        // width.
        assertEquals(2, adapter().data[2].itemType)
        assertTrue((adapter().data[2].content as List<*>).single() is AdInfoBean)
        assertEquals(2, (list().layoutManager as GridLayoutManager).spanSizeLookup.getSpanSize(2))
        val first = card(0)
        assertEquals("温柔的她", first.findViewById<TextView>(R.id.anchor_nickname).text.toString())
        assertEquals("18岁 杭州", first.findViewById<TextView>(R.id.anchor_city).text.toString())
        assertEquals("在线", first.findViewById<TextView>(R.id.tv_author_status).text.toString())
        assertEquals(View.GONE, first.findViewById<View>(R.id.iv_vip).visibility)
        assertEquals(View.GONE, first.findViewById<View>(R.id.iv_free_tag).visibility)
        assertEquals("离线", card(1).findViewById<TextView>(R.id.tv_author_status).text.toString())
        assertEquals(View.VISIBLE, card(1).findViewById<View>(R.id.iv_free_tag).visibility)
    }

    @Test
    fun pullingToRefreshReloads() {
        login()
        start(3)
        // Added after the first load, so only a refresh can bring it in, which makes the count
        // reach 4.
        addWomen(1)
        pull()
        waitUntil("reloaded") { adapter().data.size == 4 }
        assertEquals(20001L, user(3).userId)
        assertFalse(find<SwipeRefreshLayout>(R.id.mRefreshLayout).isRefreshing)
    }

    @Test
    fun theEndOfTheListStopsLoadingMore() {
        login()
        start(3)
        // With only 3 rows the first page is already the last, so scrolling to the end loads
        // nothing more.
        assertEquals(LoadMoreStatus.End, adapter().loadMoreModule.loadMoreStatus)
        scrollTo()
        assertEquals(3, adapter().data.size)
    }

    @Test
    fun aCardOpensTheUsersHomePage() {
        login()
        start(3)
        card(1).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(HomePageActivity::class.java.name, intent.component!!.className)
        assertEquals(10003L, intent.getLongExtra("userId", 0))
    }

    @Test
    fun theCallButtonShowsThePriceButNotOnTheOwnCard() {
        login()
        start(3)
        card(1).findViewById<View>(R.id.iv_play_call).performClick()
        waitUntil("price") { callPrice()?.view?.findViewById<TextView>(R.id.tv_call_price)?.text == "视频通话 20金币/分钟" }
        callPrice()!!.dismiss()
        idle()
        // Switches to 10002, whose card is card 0, so the call button on that card belongs to the
        // user themselves and no price dialog appears.
        login(10002)
        card(0).findViewById<View>(R.id.iv_play_call).performClick()
        settle()
        assertNull(callPrice())
    }

    /**
     * The price fragment is looked up by the tag "CallAttentionFragment"; the nullable cast gives
     * null when nothing is shown.
     */
    private fun callPrice() = activity.supportFragmentManager.findFragmentByTag("CallAttentionFragment") as CallPriceFragment?

    @Test
    @Config(qualifiers = "h800dp")
    fun thePreviewPlaysMutedInItsCardAndStopsWhenHidden() {
        login()
        addWomen(2)
        val url = StringHelper.getOssVideoUrl("video/20001.mp4")
        // Registers the preview URL with ShadowMediaPlayer: 10_000 ms long, no preparation delay.
        // The shadow player can prepare only data sources that have been registered.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(10_000, 0))
        start(5)
        val container = card(3).findViewById<FrameLayout>(R.id.program_container)
        // The container's tag is set to the URL once the preview is attached.
        waitUntil("preview") { container.tag == url }
        assertTrue(container.getChildAt(0) is SurfaceView)
        // Switching to another tab hides home; the preview is then torn down, which clears the tag
        // and removes the SurfaceView.
        activity.findViewById<View>(R.id.tv_tab_dynamic).performClick()
        idle()
        assertNull(container.tag)
        assertEquals(0, container.childCount)
    }

    @Test
    fun anUnverifiedUsersPublishTapAsksToVerify() {
        login(10002)
        start(2)
        val publish = find<TextView>(R.id.tv_go_to_video)
        assertEquals("申请上推荐", publish.text.toString())
        publish.performClick()
        waitUntil("dialog") { activity.supportFragmentManager.findFragmentByTag("CommonDialogFragment")?.view != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("CommonDialogFragment")!!.requireView()
        assertEquals("提示", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        dialog.findViewById<View>(R.id.tv_positive).performClick()
        idle()
        assertEquals(EditInfoActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun retappingTheTabTitleScrollsToTopAndRefreshes() {
        login()
        start(3)
        // Added after start, so 4 rows after the tap prove that a reload happened.
        addWomen(1)
        (activity.findFragment().requireView().findViewById<LinearLayout>(R.id.ll_home_tabs).getChildAt(0)).performClick()
        waitUntil("refreshed") { adapter().data.size == 4 }
    }

    /**
     * The outer "tab0" fragment that holds the tab titles and the recommend page.
     */
    private fun MainActivity.findFragment() = supportFragmentManager.findFragmentByTag("tab0")!!

    @Test
    fun theDynamicTabOpensAndHidesHome() {
        login()
        start(3)
        activity.findViewById<View>(R.id.tv_tab_dynamic).performClick()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("tab2") is DynamicSquareFragment)
        assertTrue(activity.findFragment().isHidden)
    }

    @Test
    fun longNamesAndAreasAreCut() {
        // These are set before login and start, so the first load already returns them. A
        // 7-character name is cut to 6 plus an ellipsis while a 6-character name is kept. A
        // 5-character city is cut to 4 while a 4-character city is kept.
        backend.users.getValue(10002).apply { nickname = "一二三四五六七"; city = "呼和浩特市" }
        backend.users.getValue(10003).apply { nickname = "一二三四五六"; city = "乌鲁木齐" }
        login()
        start(3)
        assertEquals("一二三四五六…", card(0).findViewById<TextView>(R.id.anchor_nickname).text.toString())
        assertEquals("18岁 呼和浩特…", card(0).findViewById<TextView>(R.id.anchor_city).text.toString())
        assertEquals("一二三四五六", card(1).findViewById<TextView>(R.id.anchor_nickname).text.toString())
        assertEquals("18岁 乌鲁木齐", card(1).findViewById<TextView>(R.id.anchor_city).text.toString())
    }

    @Test
    fun pagesFollowOnAndARefreshStartsAgainFromTheFirst() {
        login()
        // 2 base users plus 12 added make 14 users; with the ad row that is 15 rows. The first
        // page gives 11 rows, so Complete means more can follow.
        addWomen(12)
        start(11)
        assertEquals(LoadMoreStatus.Complete, adapter().loadMoreModule.loadMoreStatus)
        scrollTo()
        waitUntil("page 2") { adapter().data.size == 15 }
        assertEquals(20012L, user(14).userId)
        assertEquals(LoadMoreStatus.End, adapter().loadMoreModule.loadMoreStatus)
        scrollTo(0)
        // A refresh starts again from the first page, so the count drops back to 11, and paging
        // then works again up to 15.
        pull()
        waitUntil("page 1 again") { adapter().data.size == 11 }
        scrollTo()
        waitUntil("page 2 again") { adapter().data.size == 15 }
    }

    @Test
    fun failuresShowTheErrorPageTheFailedFooterOrAToast() {
        addWomen(12)
        // Not logged in yet, so the first load fails with no rows and the error page with its
        // retry button shows.
        start(0)
        waitUntil("error page") { find<View>(R.id.nsc_state).visibility == View.VISIBLE && find<View>(R.id.tv_state_retry).isShown }
        login()
        find<View>(R.id.tv_state_retry).performClick()
        waitUntil("retried") { adapter().data.size == 11 }
        assertEquals(View.GONE, find<View>(R.id.nsc_state).visibility)

        backend.signIn(10001) // another sign-in ends this session
        // Once the session has ended, the next page fails and the load-more footer switches to
        // Fail.
        scrollTo()
        waitUntil("failed footer") { adapter().loadMoreModule.loadMoreStatus == LoadMoreStatus.Fail }
        scrollTo(0)
        // Clears earlier toasts so that waitToast can only match one raised by this refresh.
        ShadowToast.reset()
        pull()
        waitToast("网络异常")
        // A failed refresh keeps the rows that were already loaded.
        assertEquals(11, adapter().data.size)
    }
}

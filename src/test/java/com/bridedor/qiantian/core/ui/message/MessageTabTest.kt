/*
 * Robolectric tests for the message tab of MainActivity: the chat, friend and call pager with its
 * sort filter, the more menu, the love-certificate marquee, the chat page's banners, badges and
 * cards, and the periodic status refresh. Each test logs in and then opens the tab through
 * openTab, which clicks the tab button and returns the "tab3" MessageParentFragment. find and chat
 * look views up in that fragment or in its mMessageFragment. Tests set LiveData values of
 * MessageViewModel to null and wait for them to be filled again, which shows that a reload
 * happened.
 */
package com.bridedor.qiantian.core.ui.message

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bridedor.qiantian.AppTest
import com.bridedor.qiantian.R as AppR
import com.bridedor.qiantian.bean.beans.LoveCertBean
import com.bridedor.qiantian.bean.beans.LoveCertEvent
import com.bridedor.qiantian.bean.events.PayResultEvent
import com.bridedor.qiantian.constant.PayResult
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.core.ui.dialog.DownLoadRedFragment
import com.bridedor.qiantian.core.ui.fate.VideoFateActivity
import com.bridedor.qiantian.core.ui.message.activity.CleanMessageOpActivity
import com.bridedor.qiantian.core.ui.message.activity.MessageSettingActivity
import com.bridedor.qiantian.core.ui.message.fragment.*
import com.bridedor.qiantian.core.ui.message.viewmodel.MessageViewModel
import com.bridedor.qiantian.core.ui.task.TaskCenterActivity
import com.bridedor.qiantian.init.CommonInit
import com.bridedor.qiantian.manager.HuanViewModelManager
import com.bridedor.qiantian.ui.main.MainActivity
import com.bridedor.qiantian.widgets.bgabanner.BGABanner
import com.tencent.mmkv.MMKV
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class MessageTabTest : AppTest() {
    /**
     * Lazy, so the activity is only created on first use. A test can therefore log in and write
     * MMKV or notification settings before it exists.
     */
    private val controller by lazy { Robolectric.buildActivity(MainActivity::class.java).setup() }
    private val activity get() = controller.get()
    /**
     * Fetched from the current activity on every read, so after recreate it returns the new
     * activity's view model.
     */
    private val vm get() = ViewModelProvider(activity)[MessageViewModel::class.java]

    private fun openTab(): MessageParentFragment {
        activity.findViewById<View>(AppR.id.tv_tab_message).performClick()
        idle()
        return activity.supportFragmentManager.findFragmentByTag("tab3") as MessageParentFragment
    }

    /**
     * Runs every main-looper task that falls due within ms milliseconds.
     */
    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Takes the next started activity off the queue and returns its class name; it fails if
     * nothing was started.
     */
    private fun started() = shadowOf(activity).nextStartedActivity.component!!.className

    private fun tap(view: View) {
        advance(600)
        view.performClick()
        idle()
    }

    private fun texts(view: View): List<String> =
        if (view is TextView) listOf(view.text.toString()) else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()

    private fun MessageParentFragment.find(id: Int): View = requireView().findViewById(id)

    private fun MessageParentFragment.chat(id: Int): View = mMessageFragment.requireView().findViewById(id)

    @Test
    fun tabPagesAndFilters() {
        login()
        val tab = openTab()
        assertEquals(listOf("聊天", "密友", "通话"), texts(tab.find(R.id.magic_indicator)))
        val lists = tab.mMessageFragment.childFragmentManager
        // The child lists are tagged with their class names, and the time-sorted list shows first.
        waitUntil("chat list") { lists.findFragmentByTag(Message_ALL_Fragment::class.java.name)?.isVisible == true }
        assertEquals("SORT_TIME", CommonInit.getInstance().messageSortType)

        tap(tab.find(R.id.tv_fun_reply))
        assertEquals("SORT_REPLY", CommonInit.getInstance().messageSortType)
        assertEquals("待回复", (tab.find(R.id.tv_message_type) as TextView).text)
        assertTrue(tab.find(R.id.tv_fun_reply).isSelected && !tab.find(R.id.tv_fun_all).isSelected)
        assertTrue(lists.findFragmentByTag(Message_REPLY_Fragment::class.java.name)!!.isVisible)
        // The stored sort is changed from outside, and a second tap on the reply filter then
        // leaves it at SORT_TIME.
        CommonInit.getInstance().setMessageSortType("SORT_TIME")
        tap(tab.find(R.id.tv_fun_reply))
        assertEquals("SORT_TIME", CommonInit.getInstance().messageSortType)

        val pager = tab.find(R.id.view_pager) as ViewPager
        // The call page hides the filter bar. Going back to page 0 reloads the chat room, which
        // refills godBanner, and shows the bar again.
        pager.currentItem = 2
        idle()
        assertFalse(tab.find(R.id.ll_shaixuan).isShown)
        vm.godBanner.value = null
        pager.currentItem = 0
        waitUntil("chat room reload") { vm.godBanner.value != null }
        assertEquals(View.VISIBLE, tab.find(R.id.ll_shaixuan).visibility)

        // After recreation the filter must still work against the new child fragment manager.
        controller.recreate()
        idle()
        val restored = openTab()
        tap(restored.find(R.id.tv_fun_reply))
        assertTrue(restored.mMessageFragment.childFragmentManager.findFragmentByTag(Message_REPLY_Fragment::class.java.name)!!.isVisible)
    }

    @Test
    fun moreMenu() {
        login()
        val tab = openTab()
        // Opens the more menu and taps one of its items.
        fun menu(id: Int) {
            tap(tab.find(R.id.iv_more))
            val menu = activity.supportFragmentManager.findFragmentByTag("MessageOprationLeftFragment") as MessageOprationLeftFragment
            tap(menu.requireView().findViewById(id))
        }
        vm.getUnreadCount()
        waitUntil("unread") { vm.unreadCount.value == 2 }
        menu(R.id.tv_read_all)
        // Confirms the alert that reading all messages raises.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("all read") { vm.unreadCount.value == 0 }
        // A fresh fetch from the server must also report 0, so the read-all reached the backend.
        vm.unreadCount.value = null
        vm.getUnreadCount()
        waitUntil("server unread") { vm.unreadCount.value == 0 }

        menu(R.id.tv_message_setting)
        assertEquals(MessageSettingActivity::class.java.name, started())
        menu(R.id.tv_clean_message)
        // With no conversations there is nothing to clean, so only a toast appears.
        assertEquals("暂无可清理的会话", ShadowToast.getTextOfLatestToast())
        // After a conversation has been sent and the activity paused and resumed, the same item
        // opens the cleaning page.
        RongIMClient.getInstance().sendMessage(Message("10002", "hi"), null, null, null)
        controller.pause().resume()
        menu(R.id.tv_clean_message)
        assertEquals(CleanMessageOpActivity::class.java.name, started())
    }

    @Test
    fun loveCertificateMarquee() {
        login()
        val tab = openTab()
        val queue = HuanViewModelManager.huanQueViewModel.list
        queue.add(LoveCertBean("小甜和温柔的她结为挚友", "a.png", "b.png"))
        // The event shows the first queued certificate and takes it off the queue.
        EventBus.getDefault().post(LoveCertEvent())
        assertEquals(View.VISIBLE, tab.find(R.id.cl_message_al).visibility)
        assertEquals("小甜和温柔的她结为挚友", (tab.find(R.id.tv_msg_1) as TextView).text)
        assertTrue(queue.isEmpty())
        // After 14 s of looper time the marquee is hidden again.
        advance(14_000)
        assertFalse(tab.find(R.id.cl_message_al).isShown)
    }

    @Test
    fun chatPageBannersRedPacketTasksBadgeAndStrikeUp() {
        login()
        // Written before the tab opens, so the fate banner finds two heads when the chat page
        // starts.
        MMKV.defaultMMKV().encode("fatevideo", """{"videoHeads":["h1.png","h2.png"]}""")
        val tab = openTab()
        assertEquals(View.VISIBLE, tab.chat(R.id.con_fate).visibility)
        waitUntil("goddess banner") { tab.chat(R.id.con_woman_god).visibility == View.VISIBLE }
        assertEquals(2, (tab.chat(R.id.mess_bga_banner) as BGABanner).viewPager.adapter!!.count)
        tap(tab.chat(R.id.iv_bb_clse))
        assertFalse(tab.chat(R.id.con_woman_god).isShown)

        waitUntil("red packet") { tab.chat(R.id.iv_download_red).visibility == View.VISIBLE }
        tap(tab.chat(R.id.iv_download_red))
        assertTrue(tab.childFragmentManager.findFragmentByTag("mDownLoadRedFragment") is DownLoadRedFragment)

        waitUntil("new-user tasks") { tab.chat(R.id.fl_new_user_reward).visibility == View.VISIBLE }
        val tasks = tab.chat(R.id.newUserRewardRecycler) as RecyclerView
        assertEquals(3, (tasks.layoutManager as GridLayoutManager).spanCount)
        tap(tab.chat(R.id.fl_new_user_reward))
        assertEquals(TaskCenterActivity::class.java.name, started())

        waitUntil("fate badge") { (tab.chat(R.id.tv_fate_unread_count) as TextView).text == "1" }
        tap(tab.chat(R.id.con_fate_match))
        assertTrue(tab.mMessageFragment.childFragmentManager.findFragmentByTag("FateMatchRecordFragment") is FateMatchRecordFragment)

        // Strike-up starts off. Tapping tv_chat hides the switch and turns it on.
        waitUntil("strike-up status") { vm.chatUpStatus.value == "False" }
        tap(tab.chat(R.id.tv_chat))
        assertFalse(tab.chat(R.id.ll_strike_up_switch).isShown)
        waitUntil("strike-up on") { vm.chatUpStatus.value == "True" }

        val heads = (tab.chat(R.id.mess_bga_fate) as BGABanner).viewPager
        // The head banner's pages are only created once the pager is measured and laid out, so
        // this is done by hand before its first page is clicked.
        heads.measure(0, 0)
        heads.layout(0, 0, 600, 120)
        heads.getChildAt(0).performClick()
        assertEquals(VideoFateActivity::class.java.name, started())
    }

    @Test
    fun womenGetNoGoddessBannerRedPacketOrFateBanner() {
        login(10002)
        MMKV.defaultMMKV().encode("fatevideo", """{"videoHeads":["h1.png"]}""")
        val tab = openTab()
        // Waits for both loads, so the hidden state checked below is final rather than the state
        // before loading.
        waitUntil("chat room") { vm.godBanner.value != null && vm.downloadData.value != null }
        assertFalse(tab.chat(R.id.con_woman_god).isShown)
        assertFalse(tab.chat(R.id.iv_download_red).isShown)
        assertFalse(tab.chat(R.id.con_fate).isShown)
    }

    @Test
    fun fateBadge99Plus() {
        login()
        val tab = openTab()
        val badge = tab.chat(R.id.tv_fate_unread_count) as TextView
        val count = HuanViewModelManager.getFateMatchViewModel().fateUnreadCount
        count.value = 99
        // Values up to 99 are shown as they are, larger values as "99+", and 0 hides the badge.
        assertEquals("99", badge.text)
        count.value = 150
        assertEquals("99+", badge.text)
        count.value = 0
        assertFalse(badge.isShown)
    }

    @Test
    fun notificationCardStaysClosedFor24Hours() {
        login()
        val app = RuntimeEnvironment.getApplication()
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Notifications are turned off so that the card asking to enable them appears.
        notifications.setNotificationsEnabled(false)
        val tab = openTab()
        val card = tab.chat(R.id.view_notification)
        assertEquals(View.VISIBLE, card.visibility)
        assertEquals("打开通知，及时接收消息", (tab.chat(R.id.tv_open_notice_tips) as TextView).text)
        tap(tab.chat(R.id.rl_close))
        assertFalse(card.isShown)
        notifications.setNotificationsEnabled(true)
        ShadowSettings.setCanDrawOverlays(false)
        // Notifications are now on but overlay drawing is not. After a resume the card still stays
        // hidden, because it was closed less than 24 hours ago.
        controller.pause().resume()
        assertFalse(card.isShown)

        // Moves the stored close time 25 hours back (90,000,000 ms), past the 24-hour window, so
        // the next resume shows the card again with the overlay prompt.
        MMKV.defaultMMKV().encode("pushtime", System.currentTimeMillis() - 25 * 3600 * 1000L)
        controller.pause().resume()
        assertEquals("打开站外消息提醒，消息提醒不错过", (tab.chat(R.id.tv_open_notice_tips) as TextView).text)
        tap(card)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", intent.action)
        assertEquals("package:" + app.packageName, intent.dataString)
    }

    @Test
    fun statusPollingAndRefreshAfterPaying() {
        login()
        openTab()
        waitUntil("chat room") { vm.callMarkFlag.value != null }
        vm.callMarkFlag.value = null
        advance(MessageViewModel.STATUS_PERIOD)
        // One more STATUS_PERIOD of looper time triggers another status fetch.
        waitUntil("status") { vm.callMarkFlag.value == true }

        activity.findViewById<View>(AppR.id.tv_tab_mine).performClick()
        idle()
        vm.callMarkFlag.value = null
        // With the mine tab selected, polling stops, so two full periods pass without a fetch.
        advance(2 * MessageViewModel.STATUS_PERIOD)
        settle()
        assertNull(vm.callMarkFlag.value)

        vm.godBanner.value = null
        // A cancelled payment does not reload the chat room; a successful one does.
        EventBus.getDefault().post(PayResultEvent(PayResult.PAY_CANCEL))
        settle()
        assertNull(vm.godBanner.value)
        EventBus.getDefault().post(PayResultEvent(PayResult.PAY_SUCCESS))
        waitUntil("chat room after paying") { vm.godBanner.value != null }
    }
}

/*
 * Starts MainActivity in different states and checks its tabs, the activity popup that shows once,
 * the stay dialog on back, push routing and some view-model requests. start() builds and resumes a
 * new MainActivity, with an optional launch intent. stayDialog() looks up the CustomDialogFragment
 * tagged "DealWithStay", which is null until it is shown.
 */
package com.bridedor.qiantian.ui.main

import android.content.Intent
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.bridedor.qiantian.AppTest
import com.bridedor.qiantian.R
import com.bridedor.qiantian.base.dialog.CustomDialogFragment
import com.bridedor.qiantian.init.CommonInit
import com.bridedor.qiantian.utils.SessionUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class MainActivityTest : AppTest() {
    private fun start(intent: Intent? = null): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    private fun MainActivity.stayDialog() =
        supportFragmentManager.findFragmentByTag("DealWithStay") as CustomDialogFragment?

    @Test
    fun startShowsTabsAndTheActivityPopupOnce() {
        login()
        val activity = start()
        assertEquals("我的", activity.findViewById<TextView>(R.id.tv_tab_mine).text)
        assertTrue(activity.findViewById<TextView>(R.id.tv_tab_home).isSelected)
        // The CommonInit singleton holds the started activity as its mainActivity.
        assertTrue(CommonInit.getInstance().mainActivity === activity)
        waitUntil("activity popup") { activity.supportFragmentManager.findFragmentByTag("CommonActiveDialog") != null }

        // A second start in the same test asks for the popup again, even explicitly, but it does
        // not show a second time.
        val again = start()
        again.mainViewModel.requestSocActPopupInfo()
        settle()
        assertNull(again.supportFragmentManager.findFragmentByTag("CommonActiveDialog"))
    }

    @Test
    fun backShowsTheStayDialogAndNoLeaves() {
        login()
        val activity = start()
        // Back does not leave at once; it first fetches and shows the stay dialog.
        activity.onBackPressed()
        waitUntil("stay dialog") { activity.stayDialog()?.view != null }
        val view = activity.stayDialog()!!.requireView()
        assertEquals("温柔的她", view.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("她是个温柔顾家的女人，就在你附近，找她聊聊吧！", view.findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals("找她聊聊", view.findViewById<TextView>(R.id.okText).text.toString())
        // Only noText leaves, by finishing the activity.
        view.findViewById<TextView>(R.id.noText).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun stayInACityWithAFamilyOffersItsGroup() {
        login()
        val activity = start()
        // A location whose city has a group makes the dialog offer that group, naming the city.
        activity.mainViewModel.requestQuitAndStay(AMapLocation("test").apply { city = "杭州" })
        waitUntil("stay dialog") { activity.stayDialog()?.view != null }
        val view = activity.stayDialog()!!.requireView()
        assertEquals("这是个杭州的群聊，免费带你认识更多同城好友~", view.findViewById<TextView>(R.id.tv_content).text.toString())
    }

    @Test
    fun aRefusedCallCarriesItsCodeAndShowsNoDialog() {
        // Without login() the stay request is refused: retainInfo holds a failure with busiCode
        // 401, and no dialog is shown.
        val activity = start()
        activity.onBackPressed()
        waitUntil("refused stay") { activity.mainViewModel.retainInfo.value != null }
        val result = activity.mainViewModel.retainInfo.value!!
        assertFalse(result.isSuccess)
        assertEquals(401, result.error.busiCode)
        idle()
        assertNull(activity.stayDialog())
    }

    @Test
    fun pushClearsTheRedDotOfADigitValueThenRoutes() {
        login()
        // unTaggedConversations lives on the singleton, so it is cleared before each push case.
        CommonInit.getInstance().unTaggedConversations.clear()
        // A SystemNotice push whose value is all digits adds both systemNoticeSender and the
        // value; the url push below adds nothing.
        start(Intent().putExtra("pushType", "SystemNotice").putExtra("pushValue", "10002"))
        // Idling for one second lets the delayed push handling run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(setOf("systemNoticeSender", "10002"), CommonInit.getInstance().unTaggedConversations)

        CommonInit.getInstance().unTaggedConversations.clear()
        start(Intent().putExtra("pushType", "url").putExtra("pushValue", "https://h5.example/a"))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(CommonInit.getInstance().unTaggedConversations.isEmpty())
    }

    @Test
    fun lastWatchAcceptsAnEndedRoomAndSubAccountLoginSwitchesUser() {
        login()
        val vm = start().mainViewModel
        // An ended room, 502, still fills baseData rather than leaving it empty.
        vm.requestLastWatch(502)
        waitUntil("ended room") { vm.baseData.value != null }
        // Logging in as a sub-account replaces the session user id with 10003.
        vm.requestLoginByAccount(10003)
        waitUntil("sub-account") { SessionUtils.getUserId() == 10003L }
    }
}

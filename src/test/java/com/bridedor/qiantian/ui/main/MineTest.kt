/*
 * Opens the mine tab of MainActivity and checks each part of it against the backend: the profile,
 * banner ads, the VIP card, visitors, verification icons, the gift offer, sign-in awards, invite
 * codes and the shortcuts to other screens. openMine() must run first, since it sets controller,
 * which activity, mine and every view helper read. Each change to the backend becomes visible only
 * after reload(), which queries the profile again and waits for a new userInfo object. started()
 * consumes the next started intent, so each call sees only the screens started since the last one.
 */
package com.bridedor.qiantian.ui.main

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.bridedor.qiantian.AppTest
import com.bridedor.qiantian.R
import com.bridedor.qiantian.core.ui.task.TaskCenterActivity
import com.bridedor.qiantian.core.viewmodel.TodaySignInModel
import com.bridedor.qiantian.manager.GlobalDataPool
import com.bridedor.qiantian.ui.dialog.RegisterInviteCodeFragment
import com.bridedor.qiantian.widgets.bgabanner.BGABanner
import com.joy.basemodel.util.TTAdManagerHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

class MineTest : AppTest() {
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    /**
     * The mine tab fragment is added under the tag "tab4".
     */
    private val mine get() = activity.supportFragmentManager.findFragmentByTag("tab4") as MineFragment2
    private fun <T : View> v(id: Int): T = mine.requireView().findViewById(id)
    private fun text(id: Int) = v<TextView>(id).text.toString()
    private fun dialog(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?
    private fun started() = shadowOf(activity).nextStartedActivity?.component?.className?.substringAfterLast('.')
    /**
     * Advances the clock one second so that a click is not dropped as a repeat of the one before.
     */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun View.tap() {
        later()
        performClick()
        idle()
    }

    private fun click(id: Int) = v<View>(id).tap()
    /**
     * The ok button of the sign-in dialog that shows when the mine tab opens.
     */
    private fun okText() = dialog("SignInDialog")!!.requireView().findViewById<View>(R.id.okText)

    private fun openMine() {
        login()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity.findViewById<View>(R.id.tv_tab_mine).performClick()
        idle()
        // The tab is usable only once the profile has loaded into userInfo.
        waitUntil("profile") { mine.mViewModel.userInfo.value != null }
        idle()
    }

    private fun reload() {
        val old = mine.mViewModel.userInfo.value
        mine.mViewModel.queryInfo()
        // Compares by identity, so a reload returning equal content still ends the wait.
        waitUntil("reload") { mine.mViewModel.userInfo.value !== old }
        idle()
    }

    @Test
    fun profileBannerAndVipCardFollowTheServer() {
        openMine()
        assertEquals("小甜", text(R.id.tvNickName))
        assertEquals("ID: 10001", text(R.id.tv_user_id))
        assertEquals("立即开通", text(R.id.tv_vip_open))
        assertEquals(View.VISIBLE, v<View>(R.id.fill_invite_code_panel).visibility)
        // The customer service URL is built with the current user id.
        assertEquals("https://h5.example/kefu?userId=10001", GlobalDataPool.customerUrl)
        val pager = v<BGABanner>(R.id.bannerAD).viewPager!!
        waitUntil("ads") { pager.childCount == 2 }
        (0..1).forEach { pager.getChildAt(it).performClick() }
        assertEquals("WebActivity", started())
        assertNull("the sign-in ad is not opened", started())
        // Once VIP is open, the banner is hidden, the card offers renewal and the VIP icon shows.
        backend.user.vipOpened = true
        reload()
        assertEquals(View.GONE, v<View>(R.id.bannerAD).visibility)
        assertEquals("立即续费", text(R.id.tv_vip_open))
        assertEquals(View.VISIBLE, v<View>(R.id.iv_vip).visibility)
    }

    @Test
    fun visitorBadgeCapsAt99AndNewVisitorsRaiseTheRedPoint() {
        openMine()
        assertEquals(View.GONE, v<View>(R.id.tv_visitor_count).visibility)
        // Five visitors show as "5" and raise the red point; 105 show as "99+"; a reload with no
        // new visitors clears the point.
        backend.user.visitors.addAll(1L..5L)
        reload()
        assertEquals("5", text(R.id.tv_visitor_count))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.view_mine_red_point).visibility)
        backend.user.visitors.addAll(100L..199L)
        reload()
        assertEquals("99+", text(R.id.tv_visitor_count))
        reload()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.view_mine_red_point).visibility)
    }

    @Test
    fun verificationIconsOpenOnlyWhatIsUndone() {
        openMine()
        // The first icon opens RealNameActivity only while real-name verification is undone; the
        // second opens AuthCenterActivity.
        v<LinearLayout>(R.id.ll_small_icon_container).getChildAt(0).tap()
        assertEquals("RealNameActivity", started())
        backend.user.realName = "True"
        reload()
        v<LinearLayout>(R.id.ll_small_icon_container).getChildAt(0).tap()
        assertNull(started())
        v<LinearLayout>(R.id.ll_small_icon_container).getChildAt(1).tap()
        assertEquals("AuthCenterActivity", started())
    }

    @Test
    fun earnCoinOpensTheTaskCentreWithTheServersTasks() {
        openMine()
        click(R.id.ll_earn_coin)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("TaskCenterActivity", intent.component!!.className.substringAfterLast('.'))
        val centre = Robolectric.buildActivity(TaskCenterActivity::class.java, intent).setup().get()
        // The task list is the first child of the content view.
        val list = centre.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
        waitUntil("tasks") { (list.adapter?.itemCount ?: 0) >= 2 }
    }

    @Test
    fun giftOfferCountsDownAndClosesWhenTakenUp() {
        openMine()
        // The countdown starts just under a day, at 23:59.
        waitUntil("countdown") { text(R.id.tv_mine_count).startsWith("23:59:") }
        click(R.id.cl_mine_gift)
        waitUntil("gift closed") { v<View>(R.id.cl_mine_gift).visibility == View.GONE }
        reload()
        // Once taken up, the offer stays closed after a reload.
        assertEquals(View.GONE, v<View>(R.id.cl_mine_gift).visibility)
    }

    @Test
    fun signingInMarksTheDayOnceAndTheServerRefusesASecond() {
        openMine()
        // The dialog's ok button is kept so it can be tapped after signing in through tv_sign.
        val opened = okText()
        assertEquals("0天", text(R.id.tv_sign_in_title))
        assertEquals(7, v<RecyclerView>(R.id.rv_sign_in).adapter!!.itemCount)
        click(R.id.tv_sign)
        waitUntil("signed") { text(R.id.tv_sign) == "已签到" }
        assertFalse(v<View>(R.id.tv_sign).isEnabled)
        assertEquals("1天", text(R.id.tv_sign_in_title))
        // One sign-in gives 10 coins; the second attempt, through the dialog, is refused with a
        // toast and the coins stay at 10.
        assertEquals(10L, backend.user.coins)
        opened.tap()
        waitToast("签到报错")
        assertEquals(10L, backend.user.coins)
    }

    @Test
    fun signInDialogShowsTheShareAwardAndDoublesOnlyForAWatchedAd() {
        openMine()
        // Tapping ok closes SignInDialog and shows the share award instead.
        okText().tap()
        waitUntil("award dialog") { dialog("SignShareActiveDialog") != null }
        assertNull(dialog("SignInDialog"))
        dialog("SignShareActiveDialog")!!.dismiss()
        click(R.id.ctl_sign_in)
        val ok = okText()
        ok.tap()
        // Pausing and resuming stands for the return from the ad; with no rewarded video, coins
        // stay at 10.
        controller.pause().resume()
        settle()
        assertEquals(10L, backend.user.coins)
        // Marks the next video as watched, so the following return pays out.
        TTAdManagerHolder.rewardNextVideo()
        ok.tap()
        assertEquals("", dialog("")!!.requireView().findViewById<TextView>(R.id.tv_award_name).text.toString())
        controller.pause().resume()
        // After a watched video the double award shows 10 coins, the total becomes 20, and the ok
        // button is disabled.
        waitUntil("double award") { dialog("mDoubleAwardFragment")?.view != null }
        assertEquals("10金币", dialog("mDoubleAwardFragment")!!.requireView().findViewById<TextView>(R.id.tv_award_name).text.toString())
        assertEquals(20L, backend.user.coins)
        assertFalse(ok.isEnabled)
    }

    @Test
    fun withTheSharePacketTakenTheSignInShowsTheAwardCard() {
        openMine()
        // A separate TodaySignInModel takes the share packet first, so ok then shows
        // AwardDetailDialog rather than the share award.
        val packet = TodaySignInModel().apply { getSignInRedPacketResult() }
        waitUntil("packet taken") { packet.signRedPacketResultInfoLiveData.value != null }
        okText().tap()
        waitUntil("award card") { dialog("AwardDetailDialog")?.view != null }
        assertNull(dialog("SignInDialog"))
        val card = dialog("AwardDetailDialog")!!.requireView()
        assertEquals("10金币", card.findViewById<TextView>(R.id.tv_award_name).text.toString())
        // The card's task link opens TaskCenterActivity.
        card.findViewById<View>(R.id.tv_task_info).tap()
        assertEquals("TaskCenterActivity", started())
    }

    @Test
    fun inviteCodeIsBoundOnceAndAnEmptyOrOwnCodeIsRefused() {
        openMine()
        click(R.id.fill_invite_code_panel)
        var form = dialog("RegisterInviteCodeFragment")!!.requireView()
        // An empty code is refused; QT10001 is refused as well, being the user's own code (ID
        // 10001).
        form.findViewById<View>(R.id.bt_sure).tap()
        waitToast("请输入邀请码后绑定")
        form.findViewById<EditText>(R.id.etxt_incode).setText("QT10001")
        form.findViewById<View>(R.id.bt_sure).tap()
        waitToast("邀请码无效")
        click(R.id.fill_invite_code_panel)
        form = dialog("RegisterInviteCodeFragment")!!.requireView()
        // Reopening the form keeps the last text typed.
        assertEquals("QT10001", form.findViewById<EditText>(R.id.etxt_incode).text.toString())
        form.findViewById<EditText>(R.id.etxt_incode).setText("QT10002")
        form.findViewById<View>(R.id.bt_sure).tap()
        waitToast("绑定成功")
        // After binding, the profile reloads with showInvite "False" and the panel is hidden.
        waitUntil("reloaded") { mine.mViewModel.userInfo.value?.t?.showInvite == "False" }
        assertEquals(View.GONE, v<View>(R.id.fill_invite_code_panel).visibility)
    }

    @Test
    fun beforeLoginTheServerChecksTheInviteCode() {
        // Before login the form checks the code with the server and passes only an accepted code
        // to its GetCode callback.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var passed: String? = null
        val form = RegisterInviteCodeFragment().apply {
            setCall(object : RegisterInviteCodeFragment.GetCode { override fun getCode(code: String) { passed = code } })
        }
        form.show(host.supportFragmentManager, "invite")
        idle()
        form.requireView().findViewById<EditText>(R.id.etxt_incode).setText("BAD123")
        form.requireView().findViewById<View>(R.id.bt_sure).tap()
        waitToast("无效邀请码")
        form.requireView().findViewById<EditText>(R.id.etxt_incode).setText("QT10002")
        form.requireView().findViewById<View>(R.id.bt_sure).tap()
        waitToast("验证通过")
        assertEquals("QT10002", passed)
    }

    @Test
    fun shortcutsOpenTheirScreens() {
        openMine()
        mapOf(
            R.id.user_my_xyf to "XyfCenterActivity", R.id.user_my_package to "MyPackageActivity",
            R.id.ll_visitor to "VisParentActivity", R.id.fl_dynic to "DynamicActivity",
            R.id.ll_user_profile_panel to "HomePageActivity", R.id.mine_setting_panel to "SettingActivity",
            R.id.tv_edit to "EditInfoActivity", R.id.user_level_panel to "LevelCenterActivity",
            R.id.fl_recharge to "RechargeCenterActivity", R.id.ll_withdraw to "WithdrawActivity",
            R.id.user_auth_panel to "AuthCenterActivity", R.id.mine_greet_panel to "GreetSettingActivity",
            R.id.mine_service_panel to "WebActivity", R.id.mine_qa_panel to "HelpAndBackActivity",
            R.id.iv_record_get to "EditInfoActivity"
        ).forEach { (id, screen) ->
            click(id)
            // click() moves the clock a second first, so the shortcuts are not dropped as repeats.
            assertEquals(screen, started())
        }
        click(R.id.user_invite_panel)
        // The invite panel opens a web page whose URL carries the user's invite code.
        assertEquals("https://h5.example/invite?code=QT10001", shadowOf(activity).nextStartedActivity.getStringExtra("web_url"))
    }

    @Test
    fun accountCheckRoutesToWhatIsMissing() {
        openMine()
        // The steps must run in this order. Each tap on ll_rz toasts the first requirement still
        // missing and opens its screen; mend then fills that requirement on the backend so the
        // next tap moves on.
        val steps = listOf(
            Triple("请先完成实名认证", "RealNameActivity") { backend.user.realName = "True" },
            Triple("请先完善资料", "EditInfoActivity") { backend.user.birthday = "1995-05-05" },
            Triple("请先绑定手机号", "AccountAndSecurityActivity") { backend.user.phone = "13800000000" }
        )
        steps.forEach { (toast, screen, mend) ->
            click(R.id.ll_rz)
            waitToast(toast)
            assertEquals(screen, started())
            mend()
        }
        // With all three requirements met, the tap opens nothing.
        click(R.id.ll_rz)
        settle()
        assertNull(started())
    }
}

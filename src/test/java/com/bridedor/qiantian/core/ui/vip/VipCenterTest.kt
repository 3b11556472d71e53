/*
 * Drives the VIP centre screen, its dialog form and the privilege and open-success dialogs under
 * Robolectric, and checks both what they show and what the backend records after each step. Every
 * activity built by open() is added to controllers so that closeScreens can tear it down after
 * each test. centre() opens the screen and blocks until the VIP info has filled the nickname, so
 * no assertion runs against an unloaded page. Clicks go through click(), which idles the looper
 * afterwards, and later() is called between two clicks on the same view so the second one is not
 * ignored.
 */
package com.bridedor.qiantian.core.ui.vip

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bridedor.qiantian.AppTest
import com.bridedor.qiantian.R
import com.bridedor.qiantian.adapter.VipRechargeTypeAdapter
import com.bridedor.qiantian.constant.IntentParamKey
import com.bridedor.qiantian.core.manager.PayStandIn
import com.bridedor.qiantian.database.table.Session
import com.bridedor.qiantian.utils.SessionUtils
import com.bridedor.qiantian.widgets.BaseWebView
import com.bridedor.qiantian.widgets.bgabanner.BGABanner
import com.bridedor.qiantian.widgets.svgaView.SVGAPlayerView
import com.blankj.utilcode.util.Utils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class VipCenterTest : AppTest() {
    /**
     * Every controller built by open(); closeScreens pauses, stops and destroys each one after the
     * test so no activity runs on into the next.
     */
    private val controllers = ArrayList<ActivityController<*>>()

    @After
    fun closeScreens() = controllers.forEach { it.pause().stop().destroy() }

    /**
     * The controller is registered in also, before setup(), so it is still torn down if setup
     * throws; the result is the created and resumed activity.
     */
    private fun <T : AppCompatActivity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { controllers.add(it) }.setup().get()

    private fun centre(): VipCenterActivity {
        val activity = open(VipCenterActivity::class.java, Intent().putExtra(IntentParamKey.TYPE.name, "MineVip"))
        // The VIP info loads asynchronously, and the nickname field stays empty until it arrives.
        waitUntil("vip info") { activity.text(R.id.tv_nick_name).isNotEmpty() }
        return activity
    }

    /**
     * Works on any view, so the same helper serves activities (through decorView) and dialog
     * views.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun AppCompatActivity.text(id: Int) = window.decorView.text(id)
    /**
     * Idling after performClick lets work posted by the click handler run before the next
     * assertion.
     */
    private fun AppCompatActivity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }
    private fun AppCompatActivity.plans() = findViewById<RecyclerView>(R.id.rv_vip_types)
    /**
     * Reads the adapter's data rather than the views, so it lists every plan, including those not
     * laid out.
     */
    private fun AppCompatActivity.planNames() = (plans().adapter as VipRechargeTypeAdapter).data.map { it.name }
    /**
     * The resource id the apply button's drawable was built from, which tells the open image from
     * the renewal image without comparing bitmaps.
     */
    private fun AppCompatActivity.applyImage() = shadowOf(findViewById<ImageView>(R.id.iv_apply).drawable).createdFromResId
    /**
     * Null when no fragment has the tag, including after a dialog has been dismissed.
     */
    private fun AppCompatActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    // clicks on one view less than 500 ms apart count once
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun centreShowsTheUserPrivilegesAndAlipayPlansWithTheServersChoice() {
        login()
        val from = open(AppCompatActivity::class.java)
        // Robolectric does not launch the started activity, so only the routed intent is checked
        // here and the centre is built separately by centre().
        ARouter.getInstance().build("/app/activity/VipActivity").navigation(from)
        assertEquals(VipCenterActivity::class.java.name, shadowOf(from).nextStartedActivity.component!!.className)

        val activity = centre()
        assertEquals("小甜", activity.text(R.id.tv_nick_name))
        assertEquals("开通会员，尊享全部特权", activity.text(R.id.tv_vip_dsc))
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.rv_vip_privileges).adapter!!.itemCount)
        // The iv_zfb_pay option is preselected, so the plan list holds only the plans for that
        // channel.
        assertTrue(activity.findViewById<View>(R.id.iv_zfb_pay).isSelected)
        assertEquals(listOf("连续包月", "1个月", "3个月"), activity.planNames())
        // the server's chosen plan is the 4th of all plans, the 3rd of the Alipay ones
        idle()
        // findViewHolderForAdapterPosition is null until the list has been laid out, which is why
        // idle() precedes it.
        assertTrue(activity.plans().findViewHolderForAdapterPosition(2)!!.itemView.isSelected)
        assertEquals("开通即送900金币", activity.text(R.id.tv_presenter_tips))
        // Hidden for a non-subscription plan; selecting plan 0 shows it, as in
        // aSubscriptionPlanPaysOnlyAfterTheAgreement.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_auto_protocol_service).visibility)
        assertEquals(R.mipmap.btn_vip_center_open, activity.applyImage())
    }

    @Test
    fun aFailedLoadShowsRetryWhichLoadsAgain() {
        // No login() comes before this call, so the first load fails and the state view shows its
        // retry button.
        val activity = open(VipCenterActivity::class.java)
        val retry = activity.findViewById<View>(R.id.tv_state_retry)
        waitUntil("error page") { retry.isShown }
        // Logging in between the failure and the retry is what lets the second load succeed.
        login()
        retry.performClick()
        waitUntil("vip info") { activity.text(R.id.tv_nick_name) == "小甜" }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.nsv_content).visibility)
    }

    @Test
    fun payingWithWeChatOffersTheWeChatPlansFromTheFirst() {
        login()
        val activity = centre()
        // Switching to iv_wx_pay replaces the plan list and moves the selection to its first plan,
        // whose gift tips then show 3600 coins.
        activity.click(R.id.iv_wx_pay)
        assertFalse(activity.findViewById<View>(R.id.iv_zfb_pay).isSelected)
        assertEquals(listOf("12个月", "1个月", "3个月"), activity.planNames())
        assertEquals("开通即送3600金币", activity.text(R.id.tv_presenter_tips))
    }

    @Test
    fun buyingWithoutNetworkOrSessionIsRefusedOnTheSpot() {
        login()
        val activity = centre()
        // The current network info is saved so it can be restored for the second half of the test.
        val cm = Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetworkInfo
        // With no active network the tap is refused with a toast before any order is made.
        shadowOf(cm).setActiveNetworkInfo(null)
        activity.click(R.id.iv_apply)
        waitToast(Utils.getApp().getString(R.string.net_is_down))

        shadowOf(cm).setActiveNetworkInfo(network)
        // An empty Session replaces the logged-in one, so the next tap fails the login check
        // instead of the network check.
        SessionUtils.setSession(Session())
        // Moves the clock past the 500 ms window so the second tap on iv_apply counts.
        later()
        activity.click(R.id.iv_apply)
        waitToast(Utils.getApp().getString(R.string.not_login))
    }

    @Test
    fun anUnpaidOrderToastsAndLeavesVipClosed() {
        login()
        val activity = centre()
        // No PayStandIn.payNext() is called, so the order stays unpaid: through iv_zfb_pay it ends
        // in pay_cancel, and through iv_wx_pay it ends in pay_fail.
        activity.click(R.id.iv_apply)
        waitToast(Utils.getApp().getString(R.string.pay_cancel))
        activity.click(R.id.iv_wx_pay)
        later()
        activity.click(R.id.iv_apply)
        waitToast(Utils.getApp().getString(R.string.pay_fail))
        // After all pending work has run, VIP is still closed on the backend and the button keeps
        // its open image.
        settle()
        assertFalse(backend.user.vipOpened)
        assertEquals(R.mipmap.btn_vip_center_open, activity.applyImage())
    }

    @Test
    fun aPaidOrderOpensVipAndTheCentreOffersRenewal() {
        login()
        val activity = centre()
        // Arms the next order to be paid; without this call the order stays unpaid, as in the test
        // before.
        PayStandIn.payNext()
        activity.click(R.id.iv_apply)
        // Success is seen through the description text, which switches once the centre reloads.
        waitUntil("renewal") { activity.text(R.id.tv_vip_dsc) == "会员特权已开通" }
        assertTrue(backend.user.vipOpened)
        assertEquals(R.mipmap.btn_vip_center_renewal, activity.applyImage())
        // A successful payment shows no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aSubscriptionPlanPaysOnlyAfterTheAgreement() {
        login()
        val activity = centre()
        // Position 0 is the subscription plan; selecting it shows the agreement link and hides the
        // gift tips.
        activity.plans().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_auto_protocol_service).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_presenter_tips).visibility)
        // For a subscription plan the apply button opens the agreement dialog instead of paying.
        activity.click(R.id.iv_apply)
        val agreement = activity.dialog("VipAutoProtocolDialog")!!.requireView()
        assertEquals("https://h5.example/vip/renewal", shadowOf(agreement.findViewById<BaseWebView>(R.id.webView)).lastLoadedUrl)
        // Nothing has been charged or toasted while the agreement is unanswered.
        settle()
        assertNull(ShadowToast.getTextOfLatestToast())
        agreement.findViewById<View>(R.id.tv_agree).performClick()
        // the subscription order goes through the Alipay agreement, left unsigned
        waitToast(Utils.getApp().getString(R.string.pay_cancel))
        // Agreeing also dismisses the agreement dialog.
        assertNull(activity.dialog("VipAutoProtocolDialog"))
    }

    @Test
    fun aPrivilegeOpensItsDetailAtThatPrivilege() {
        login()
        val activity = centre()
        idle()
        // Taps the second privilege, index 1, which must also be the page the detail banner opens
        // at.
        activity.findViewById<RecyclerView>(R.id.rv_vip_privileges).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        val view = activity.dialog("VipPrivilegeDscDialog")!!.requireView()
        val banner = view.findViewById<BGABanner>(R.id.bga_banner)
        assertEquals(1, banner.currentItem)
        // The SVGA icon in the pager's first child view animates as soon as the dialog shows.
        assertTrue(banner.viewPager.getChildAt(0).findViewById<SVGAPlayerView>(R.id.svga_icon).isAnimating)
        view.findViewById<View>(R.id.ivClose).performClick()
        idle()
        assertNull(activity.dialog("VipPrivilegeDscDialog"))
    }

    @Test
    fun theDialogStartsAtItsPrivilegeAndClosesOncePaid() {
        login()
        val host = open(AppCompatActivity::class.java)
        val dialog = VipCenterDialogFragment().apply {
            // TARGET_INDEX names the privilege to start at; for "Badge" the banner ends at index
            // 2.
            arguments = Bundle().apply { putString(IntentParamKey.TARGET_INDEX.name, "Badge") }
        }
        dialog.show(host.supportFragmentManager, "VipCenterDialogFragment")
        // The view is null until onCreateView runs and the index is only set after the VIP info
        // loads, hence the safe calls inside the wait.
        waitUntil("vip info") { dialog.view?.findViewById<BGABanner>(R.id.bga_banner)?.currentItem == 2 }
        // The dialog form uses its own open image, not the one the centre screen uses.
        assertEquals(R.mipmap.btn_vip_dialog_open, shadowOf(dialog.requireView().findViewById<ImageView>(R.id.iv_apply).drawable).createdFromResId)
        PayStandIn.payNext()
        dialog.requireView().findViewById<View>(R.id.iv_apply).performClick()
        // A paid order dismisses the dialog by itself.
        waitUntil("dismissed") { !dialog.isAdded }
        assertTrue(backend.user.vipOpened)
    }

    @Test
    fun theOpenedDialogShowsItsTipsAndCloses() {
        val host = open(AppCompatActivity::class.java)
        // The text given to newInstance is shown unchanged in tv_presenter_tips.
        VipOpenSuccessDialog.newInstance("已获赠900金币").show(host.supportFragmentManager, "VipOpenSuccessDialog")
        idle()
        val view = host.dialog("VipOpenSuccessDialog")!!.requireView()
        assertEquals("已获赠900金币", view.text(R.id.tv_presenter_tips))
        view.findViewById<View>(R.id.iv_ok_action).performClick()
        idle()
        assertNull(host.dialog("VipOpenSuccessDialog"))
    }
}

/*
 * Drives the gift-bag purchase dialog under Robolectric. Each test logs in and opens
 * GiftBagRechargeFragment on a bare AppCompatActivity, then either reads its tabs, ViewPager2
 * pages, purchase-record flipper and countdown, or buys the first bag through the child pay-type
 * chooser. Every host controller is kept in a list so the @After hook can take all of them down,
 * including the second host built when a test opens the dialog twice. The paid test arms
 * PayStandIn.payNext() before buy(), while the unpaid test leaves it unarmed and expects the
 * failure toast.
 */
package com.bridedor.qiantian.core.ui.recharge

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bridedor.qiantian.AppTest
import com.bridedor.qiantian.R
import com.bridedor.qiantian.base.dialog.LoadingDialog
import com.bridedor.qiantian.core.manager.PayStandIn
import com.bridedor.qiantian.database.table.Session
import com.bridedor.qiantian.utils.SessionUtils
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class GiftBagRechargeTest : AppTest() {
    /**
     * Every host built by open() is added here, so closeScreens takes each one through pause, stop
     * and destroy after the test.
     */
    private val controllers = ArrayList<ActivityController<*>>()
    /**
     * Tab title ids by index: tab(i) reads tabs[i]. Index 3 is the fourth tab, which is visible
     * only when four bags are offered.
     */
    private val tabs = listOf(R.id.tv_bag_title_0, R.id.tv_bag_title_1, R.id.tv_bag_title_2, R.id.tv_bag_title_3)

    @After
    fun closeScreens() = controllers.forEach { it.pause().stop().destroy() }

    private fun open(): GiftBagRechargeFragment {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).also { controllers.add(it) }.setup().get()
        val dialog = GiftBagRechargeFragment()
        dialog.show(host.supportFragmentManager, "GiftBagRechargeFragment")
        // The dialog is returned only once the first tab title is visible, which the tests take as
        // the sign that the bag list has arrived and been bound.
        waitUntil("bags") { dialog.view?.findViewById<View>(R.id.tv_bag_title_0)?.visibility == View.VISIBLE }
        return dialog
    }

    /**
     * Advances the main looper's clock by whole seconds and runs every message due in that span;
     * the countdown and the pager scroll both depend on this.
     */
    private fun later(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun DialogFragment.find(id: Int) = requireView().findViewById<View>(id)
    private fun DialogFragment.tab(i: Int) = find(tabs[i]) as TextView
    /**
     * Looked up by tag in the gift dialog's own child manager. Null means the chooser is not
     * showing, which the purchase tests assert after paying.
     */
    private fun DialogFragment.chooser() = childFragmentManager.findFragmentByTag("RechargeTypeFragment") as DialogFragment?
    private fun DialogFragment.page(i: Int): View? {
        // ViewPager2 binds pages through an inner RecyclerView (child 0). The 100 ms idle lets
        // pending layout and scroll run so the holder at position i exists; a page that is not
        // laid out yields null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return ((find(R.id.viewPager2) as ViewPager2).getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(i)?.itemView
    }

    /**
     * Taps the first page's buy button, idles so the chooser appears, then taps the view with id
     * payType inside it (R.id.tv_wxpay or R.id.tv_alipay). The !! fails the test if the page or
     * chooser is missing.
     */
    private fun DialogFragment.buy(payType: Int) {
        page(0)!!.findViewById<View>(R.id.iv_recharge).performClick()
        idle()
        chooser()!!.find(payType).performClick()
    }

    private fun string(id: Int) = Utils.getApp().getString(id)

    @Test
    fun tabsAndPagesShowTheBagsWithTheBadgeOnTheRecommendedTab() {
        login()
        val dialog = open()
        assertEquals(listOf("新手礼包", "超值礼包", "豪华礼包"), (0..2).map { dialog.tab(it).text.toString() })
        // With three bags the fourth tab is hidden, and the first tab starts selected.
        assertEquals(View.GONE, dialog.tab(3).visibility)
        assertTrue(dialog.tab(0).isSelected)
        val flag = dialog.find(R.id.tv_flag)
        assertEquals(View.VISIBLE, flag.visibility)
        // The badge is anchored by its right edge to the second tab, marking that tab as
        // recommended even though the first is the selected one.
        assertEquals(R.id.tv_bag_title_1, (flag.layoutParams as ConstraintLayout.LayoutParams).rightToRight)
        assertEquals("120金币\n玫瑰×5", dialog.page(0)!!.text(R.id.tv_bag_items))

        dialog.tab(2).performClick()
        // Clicking a tab scrolls the pager. One second of clock lets the scroll finish before
        // currentItem, the selection states and page 2 are read.
        later(1)
        assertEquals(2, (dialog.find(R.id.viewPager2) as ViewPager2).currentItem)
        assertEquals(listOf(false, false, true), (0..2).map { dialog.tab(it).isSelected })
        assertEquals("¥98", dialog.page(2)!!.text(R.id.tv_price))

        val flipper = dialog.find(R.id.viewFlipper) as ViewFlipper
        // The flipper holds one child per purchase record in the order the backend sends them, and
        // it must already be flipping.
        assertEquals(listOf("温柔的她 购买了超值礼包", "阿紫 购买了新手礼包"), (0..1).map { flipper.getChildAt(it).text(R.id.tv_buy_record) })
        assertTrue(flipper.isFlipping)

        dialog.find(R.id.iv_help).performClick()
        idle()
        val rule = dialog.childFragmentManager.findFragmentByTag("H5Fragment") as DialogFragment
        // The help icon opens an H5Fragment in the child manager, and its WebView must have loaded
        // the bag rule page.
        assertEquals("https://h5.example/bag/rule", shadowOf(rule.requireView() as WebView).lastLoadedUrl)

        dialog.find(R.id.tv_more_recharge).performClick()
        idle()
        // The more-recharge link dismisses the gift dialog itself, so after idling it is no longer
        // added.
        assertFalse(dialog.isAdded)
    }

    @Test
    fun anUnpaidBagToastsTheFailureAndStaysOnSale() {
        login()
        val dialog = open()
        dialog.buy(R.id.tv_wxpay)
        waitToast(string(R.string.pay_fail))
        // A failed payment closes the chooser, credits no coins and leaves the first bag's button
        // on its original label.
        assertNull(dialog.chooser())
        assertEquals(0L, backend.user.coins)
        assertEquals("立即购买", dialog.page(0)!!.text(R.id.iv_recharge))
    }

    @Test
    fun aPaidBagShowsSuccessTurnsReceivedAndIgnoresTheNextTap() {
        login()
        val dialog = open()
        PayStandIn.payNext()
        dialog.buy(R.id.tv_alipay)
        waitToast(string(R.string.pay_success))
        // The button changes only after the purchase is refreshed, hence waitUntil rather than a
        // direct check. The 120 coins match the first bag's listed contents, and the purchase adds
        // a third record to the flipper.
        waitUntil("received") { dialog.page(0)?.text(R.id.iv_recharge) == "已领取" }
        assertEquals(120L, backend.user.coins)
        assertEquals(3, (dialog.find(R.id.viewFlipper) as ViewFlipper).childCount)

        // Clearing toasts first means the null check proves that a tap on a received bag opened no
        // chooser and showed no toast at all.
        ShadowToast.reset()
        dialog.page(0)!!.findViewById<View>(R.id.iv_recharge).performClick()
        settle()
        assertNull(dialog.chooser())
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun buyingSignedOutIsRefusedBeforeAnyOrder() {
        login()
        val dialog = open()
        // An empty Session signs the user out after the dialog has loaded, so the refusal must
        // come from the buy path itself. No LoadingDialog shown means no order request was
        // started.
        SessionUtils.setSession(Session())
        dialog.buy(R.id.tv_alipay)
        waitToast(string(R.string.not_login))
        assertTrue(ShadowDialog.getShownDialogs().none { it is LoadingDialog })
    }

    @Test
    fun tabBackgroundsFollowTheBagCount() {
        login()
        // Reads back the drawable resource each tab background was inflated from. The first tab
        // gets the left selector, the last gets the right one, and any tabs between get the normal
        // one.
        fun backgrounds(dialog: DialogFragment, count: Int) = (0 until count).map { shadowOf(dialog.tab(it).background).createdFromResId }
        assertEquals(listOf(R.drawable.sel_bag_title_left, R.drawable.sel_bag_title_normal, R.drawable.sel_bag_title_right), backgrounds(open(), 3))
        // a VIP user is offered a fourth bag, whose tab closes the row
        backend.user.vipOpened = true
        // open() builds a new host, so this second dialog loads the bags again after the VIP flag
        // is set.
        assertEquals(
            listOf(R.drawable.sel_bag_title_left, R.drawable.sel_bag_title_normal, R.drawable.sel_bag_title_normal, R.drawable.sel_bag_title_right),
            backgrounds(open(), 4)
        )
    }

    @Test
    fun theOfferTimeCountsDownEachSecond() {
        login()
        val time = open().find(R.id.tv_time) as TextView
        // The offer starts at 24 hours and ticks once per second of looper time: 24:00:00, then
        // 23:59:59 after 1 s, then 23:58:59 after 60 s more.
        assertEquals("限时 24:00:00", time.text.toString())
        later(1)
        assertEquals("限时 23:59:59", time.text.toString())
        later(60)
        assertEquals("限时 23:58:59", time.text.toString())
    }
}

/*
 * Checks that EventBus delivers events both to a subscriber listed in the generated
 * CoreEventBusIndex and to one the index does not list, judged by how the real screen reacts.
 */
package com.bridedor.qiantian

import android.view.View
import com.bridedor.qiantian.bean.events.PayResultEvent
import com.bridedor.qiantian.bean.events.RechargeSuccessEvent
import com.bridedor.qiantian.constant.PayResult
import com.bridedor.qiantian.core.ui.vip.VipCenterActivity
import com.bridedor.qiantian.ui.main.MainActivity
import com.bridedor.qiantian.ui.main.MineFragment2
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class EventBusIndexTest : AppTest() {
    @Test
    fun anIndexedSubscriberGetsItsEventsThroughTheInstalledIndex() {
        login()
        // The index lists three subscriber methods for VipCenterActivity, so delivery to it comes
        // through the index.
        assertEquals(3, CoreEventBusIndex().getSubscriberInfo(VipCenterActivity::class.java).subscriberMethods.size)
        val activity = Robolectric.buildActivity(VipCenterActivity::class.java).setup().get()
        EventBus.getDefault().post(PayResultEvent(PayResult.PAY_CANCEL, "AlipayApp"))
        // Idling runs any delivery posted to the main looper before the toast is read.
        idle()
        // A cancelled payment shows the pay_cancel text as the latest toast.
        assertEquals(activity.getString(R.string.pay_cancel), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aSubscriberOutsideTheIndexStillGetsItsEvents() {
        login()
        // getSubscriberInfo returns null for MineFragment2, so its subscriber methods have to be
        // found without the index.
        assertNull(CoreEventBusIndex().getSubscriberInfo(MineFragment2::class.java))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tv_tab_mine).performClick()
        // Opening the mine tab loads the gift offer from the backend; waiting for it ensures the
        // later check shows the event hiding it.
        waitUntil("gift offer") { activity.findViewById<View>(R.id.cl_mine_gift)?.visibility == View.VISIBLE }
        // Lets remaining answers land, so none of them changes the gift view after the event.
        settle()
        EventBus.getDefault().post(RechargeSuccessEvent())
        idle()
        // A recharge success hides the gift offer.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cl_mine_gift).visibility)
    }
}

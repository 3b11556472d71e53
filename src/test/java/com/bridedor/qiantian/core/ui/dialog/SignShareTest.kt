/*
 * Robolectric tests that drive the sign-in and share dialogs over a launched MainActivity and
 * check their texts, the pages they start and whether they close. Each test calls start first,
 * which logs in and builds the activity that every helper reads. show then commits a dialog and
 * idles the looper, so its view exists before text, visibility or tap read it. Text that is filled
 * in after loading, such as the award and the red packet amount, is polled with waitUntil instead
 * of being asserted at once.
 */
package com.bridedor.qiantian.core.ui.dialog

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bridedor.qiantian.AppTest
import com.bridedor.qiantian.R
import com.bridedor.qiantian.core.ui.share.InviteShareActivity
import com.bridedor.qiantian.ui.main.MainActivity
import com.lxj.xpopup.XPopup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SignShareTest : AppTest() {
    private lateinit var activity: MainActivity

    /**
     * Logs in before the activity is built, so the activity is created for that user; activity
     * stays uninitialised until this runs.
     */
    private fun start(userId: Long = 10001) {
        login(userId)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Every dialog uses the tag "d". The same instance is returned, so a call can feed straight
     * into assertions.
     */
    private fun <T : DialogFragment> show(dialog: T): T = dialog.also { it.show(activity.supportFragmentManager, "d"); idle() }
    private fun DialogFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()
    private fun DialogFragment.visibility(id: Int) = requireView().findViewById<View>(id).visibility
    /**
     * Idles after the click so that a dismissal or a started activity is settled before the next
     * assertion.
     */
    private fun DialogFragment.tap(id: Int) = requireView().findViewById<View>(id).performClick().also { idle() }

    /**
     * Glide keeps its request in this view tag. The request's private "model" field is read
     * reflectively to see what the view was asked to load, and the result is null when no request
     * is tagged.
     */
    private fun ImageView.model(): Any? = getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)?.let { request ->
        request.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(request)
    }

    @Test
    fun signInAwardShowsTheActivityAndOpensTheSharePage() {
        start()
        val award = show(SignShareActiveDialog.newInstance("SignIned"))
        assertEquals("签到成功", award.text(R.id.tv_title))
        waitUntil("award") { award.text(R.id.tv_award_to_get) == "签到获得10金币，分享再领红包" }
        assertTrue(award.text(R.id.tv_active_time).startsWith("活动时间："))
        award.tap(R.id.iv_share_now)
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(InviteShareActivity::class.java.name, page.component!!.className)
        assertEquals("SignShare", page.getStringExtra("TYPE"))
        assertFalse(award.isAdded)
    }

    @Test
    fun redPacketOpensItsResultWithTheInviteQrAndTodaysShareIsThenGone() {
        start()
        // The red packet dialog is an XPopup view, not a DialogFragment, so it is built with
        // XPopup.Builder and its button is found on the popup itself.
        val popup = XPopup.Builder(activity).asCustom(SignShareRedPacketDialog(activity)).show()
        popup.findViewById<View>(R.id.iv_red_packet_open).performClick()
        idle()
        assertFalse(popup.dialog!!.isShowing)
        val result = activity.supportFragmentManager.findFragmentByTag("SignShareRedPacketResultDialog") as DialogFragment
        waitUntil("result") { result.text(R.id.tv_award_num) == "0.88" }
        assertEquals("分享给好友后领取", result.text(R.id.tv_award_tip))
        val qr = result.requireView().findViewById<ImageView>(R.id.iv_qr_code)
        assertEquals(View.VISIBLE, qr.visibility)
        assertEquals(72, (qr.drawable as BitmapDrawable).bitmap.width)
        assertEquals(View.GONE, result.visibility(R.id.iv_red_packet_receive))
        result.tap(R.id.iv_share_now)
        // Sharing opens a sheet in the result dialog's own child fragment manager, and the share
        // object in the sheet's arguments names the red packet share.
        val sheet = result.childFragmentManager.findFragmentByTag("ShareCommonFragment")!!
        assertTrue(sheet.requireArguments().getString("shareObj")!!.contains("ShareRedPacket"))

        val share = show(SignShareActiveDialog.newInstance("Share"))
        waitUntil("share award") { share.text(R.id.tv_award_to_get) == "1个" }
        assertEquals("今日分享获得红包数", share.text(R.id.tv_title))
        share.tap(R.id.iv_share_now)
        waitToast("今日分享红包都领完啦")
    }

    @Test
    fun aUserWithoutAnInviteCodeGetsNoQr() {
        // Uses a second user, whose profile this test expects to have no invite code.
        start(10009)
        val result = show(SignShareRedPacketResultDialog.newInstance())
        // The amount being filled shows that loading has finished, so the QR visibility read next
        // is final.
        waitUntil("result") { result.text(R.id.tv_award_num).isNotEmpty() }
        assertEquals(View.VISIBLE, result.visibility(R.id.view_share_action_panel))
        assertEquals(View.GONE, result.visibility(R.id.iv_qr_code))
    }

    @Test
    fun discountDialogLoadsItsPictureAndCloses() {
        start()
        val discount = show(VideoFateDiscountDialog.newInstance("pic/fate.png"))
        assertEquals("https://cdn.images.example/pic/fate.png", discount.requireView().findViewById<ImageView>(R.id.iv_detail_pic).model())
        discount.tap(R.id.tv_video_ikonw)
        assertFalse(discount.isAdded)
        // Without a picture path the dialog starts no Glide request, so model reads null.
        assertNull(show(VideoFateDiscountDialog.newInstance()).requireView().findViewById<ImageView>(R.id.iv_detail_pic).model())
    }
}

/*
 * Robolectric tests of two home-screen widgets placed in a plain AppCompatActivity, driven by
 * moving the main looper's clock forward with later. HomeFlipImageView shows a list of image URLs
 * in two SimpleDraweeView slots and swaps them on a timer, but only while attached.
 * HomeRedPacketView shows a red-packet count and animates a notice out to 160dp and back to a 50dp
 * badge. It also shows a countdown text, and on click opens RedPacketMsgListFragment and logs an
 * analytics event. Image URLs are read from each drawee's controller string, so the checks match
 * on file names only.
 */
package com.bridedor.qiantian.widgets

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.bridedor.qiantian.AppTest
import com.bridedor.qiantian.analytics.UmengService
import com.bridedor.qiantian.common.R
import com.bridedor.qiantian.core.ui.message.fragment.RedPacketMsgListFragment
import com.bridedor.qiantian.suger.dp2px
import com.facebook.drawee.view.SimpleDraweeView
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class HomeWidgetsTest : AppTest() {
    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    /**
     * Runs the main-looper tasks that fall due within ms of fake time; every timed flip and
     * animation here advances only through this.
     */
    private fun later(ms: Long) = shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The drawee controller's toString includes its image URL, which is why the assertions use
     * contains.
     */
    private fun HomeFlipImageView.url(id: Int) = findViewById<SimpleDraweeView>(id).controller.toString()

    @Test
    fun flipViewCyclesItsUrls() {
        val flip = HomeFlipImageView(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(flip, 200, 200) })
        // Lets pending main-looper work, such as the first layout, run before any data arrives.
        later(100)
        flip.setData(listOf("https://a/1.png", "https://a/2.png", "https://a/3.png"))
        // Right after setData, slot 02 shows the first URL and slot 01 the second.
        assertTrue(flip.url(R.id.sd_header_02).contains("1.png") && flip.url(R.id.sd_header_01).contains("2.png"))
        // By 3.7 s one flip has put the third URL in slot 02. Three seconds later slot 01 has
        // wrapped back to the first URL, so the list cycles.
        later(3700)
        assertTrue(flip.url(R.id.sd_header_02).contains("3.png"))
        later(3000)
        assertTrue(flip.url(R.id.sd_header_01).contains("1.png"))
        assertEquals(View.VISIBLE, flip.visibility)

        val empty = HomeFlipImageView(activity)
        // An empty list hides the view with INVISIBLE, which keeps its space, not GONE.
        empty.setData(emptyList())
        assertEquals(View.INVISIBLE, empty.visibility)
    }

    @Test
    fun flipStopsWhenDetached() {
        val root = FrameLayout(activity)
        val flip = HomeFlipImageView(activity)
        activity.setContentView(root.apply { addView(flip, 200, 200) })
        flip.setData(listOf("https://a/1.png", "https://a/2.png", "https://a/3.png"))
        // Detached before any flip. After 7 s, time enough for two flips while attached, the slots
        // must still hold their first two URLs.
        root.removeView(flip)
        later(7000)
        assertTrue(flip.url(R.id.sd_header_02).contains("1.png") && flip.url(R.id.sd_header_01).contains("2.png"))
    }

    private fun redPacketView(): HomeRedPacketView {
        val view = HomeRedPacketView(activity)
        // -2 is WRAP_CONTENT, and the width is the value these tests watch change; the height is
        // fixed at 36dp.
        activity.setContentView(ConstraintLayout(activity).apply { addView(view, ConstraintLayout.LayoutParams(-2, dp2px(36))) })
        later(100)
        return view
    }

    @Test
    fun redPacketNoticeSpreadsShrinksAndOpensTheList() {
        val view = redPacketView()
        // Hidden until a count arrives.
        assertEquals(View.GONE, view.visibility)
        view.renderData(3)
        // By 600 ms the spread has finished and the view is 160dp wide with the notice showing.
        later(600)
        val notice = view.findViewById<TextView>(R.id.tv_notice)
        assertEquals("收到3条红包消息！", notice.text.toString())
        // Exactly one colour span, starting at index 2, which is the count digit in the notice
        // text.
        val red = (notice.text as Spanned).getSpans(0, notice.text.length, ForegroundColorSpan::class.java).single()
        assertEquals(2, (notice.text as Spanned).getSpanStart(red))
        assertEquals("3", view.findViewById<TextView>(R.id.tv_msg_num).text.toString())
        assertTrue(view.visibility == View.VISIBLE && notice.visibility == View.VISIBLE)
        assertEquals(dp2px(160), view.layoutParams.width)
        // About 5.4 s later the notice has gone and the view has shrunk back to the 50dp badge
        // width.
        later(5400)
        assertEquals(dp2px(50), view.layoutParams.width)
        assertEquals(View.GONE, notice.visibility)

        // The countdown value is shown with an "s" suffix, so 30 becomes "30s".
        view.showTtlView(30)
        assertEquals("30s", view.findViewById<TextView>(R.id.tv_ttl).text.toString())
        view.hideTtlView()
        assertEquals(View.GONE, view.findViewById<View>(R.id.tv_ttl).visibility)

        view.performClick()
        later(100)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("redDialog") is RedPacketMsgListFragment)
        // The analytics service is looked up through its ARouter path, and its recorded events
        // must end with the click event's name.
        val umeng = ARouter.getInstance().build("/app/service/AppCommonService").navigation() as UmengService
        assertEquals("Home_Red_Packet_Click", umeng.events.last().first)

        // A count of zero hides the whole view again.
        view.renderData(0)
        assertEquals(View.GONE, view.visibility)
    }

    @Test
    fun redPacketBadgeWithoutAnimationAndDuringOne() {
        val view = redPacketView()
        // With ani = false the badge appears at once: 50dp wide and with no notice.
        view.renderData(2, ani = false)
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals(dp2px(50), view.layoutParams.width)
        assertEquals(View.GONE, view.findViewById<View>(R.id.tv_notice).visibility)

        // A new count 200 ms into the spread updates the number, and the spread still reaches
        // 160dp by 600 ms in total.
        view.renderData(4)
        later(200)
        view.renderData(5)
        assertEquals("5", view.findViewById<TextView>(R.id.tv_msg_num).text.toString())
        later(400)
        assertEquals(dp2px(160), view.layoutParams.width)

        val parent = view.parent as ConstraintLayout
        // Detaching and re-attaching must leave the view able to show a new count.
        parent.removeView(view)
        parent.addView(view)
        view.renderData(6)
        later(600)
        assertEquals(View.VISIBLE, view.visibility)
    }
}

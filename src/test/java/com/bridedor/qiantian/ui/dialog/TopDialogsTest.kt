/*
 * Shows TopMessageDialog and TopTipsDialog over an activity and checks their text, the shared
 * dialog counter, the chat a banner opens and when each banner dismisses itself. show() attaches a
 * dialog under the tag "top" and idles so that its view exists before the test reads it. later()
 * advances the main looper clock by whole seconds, so each auto-dismiss timer is bounded from both
 * sides: still added after n seconds, gone after n + 2.
 */
package com.bridedor.qiantian.ui.dialog

import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bridedor.qiantian.AppTest
import com.bridedor.qiantian.R
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.bean.message.TopPushCommonBean
import com.bridedor.qiantian.core.ui.message.activity.PrivateConversationActivity
import com.bridedor.qiantian.init.CommonInit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class TopDialogsTest : AppTest() {
    /**
     * Lazy, so a test that builds its own controller, such as the background test, never creates
     * this activity.
     */
    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }
    /**
     * The last field, "10002", is the value the opened chat receives as TargetUserId.
     */
    private val message = TopPushCommonBean("h.png", "温柔的她", "在吗？", "回复", "", "PrivateChat", "10002")

    private fun <T : BaseDialogFragment> show(dialog: T): T {
        dialog.show(activity.supportFragmentManager, "top")
        idle()
        return dialog
    }

    private fun later(seconds: Long) = shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun messageBannerShowsCountsItselfAndOpensTheChat() {
        // DIALOG_COUNT lives on a singleton, so it is reset first; it goes to 1 while the banner
        // shows and back to 0 once tapping closes it.
        CommonInit.instance.DIALOG_COUNT = 0
        val dialog = show(TopMessageDialog.newInstance(message))
        val view = dialog.requireView()
        assertEquals("温柔的她", view.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("在吗？", view.findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals("回复", view.findViewById<TextView>(R.id.tv_reply).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.sdv_small_tag).visibility)
        assertEquals(1, CommonInit.instance.DIALOG_COUNT)
        // Tapping the banner starts PrivateConversationActivity with the user id and nickname, and
        // dismisses the banner.
        view.findViewById<View>(R.id.rootView).performClick()
        idle()
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals(PrivateConversationActivity::class.java.name, chat.component!!.className)
        assertEquals("10002", chat.getStringExtra("TargetUserId"))
        assertEquals("温柔的她", chat.getStringExtra("NICKNAME"))
        assertEquals(0, CommonInit.instance.DIALOG_COUNT)
    }

    @Test
    fun bannersCloseByThemselvesAndOnAnUpwardSwipe() {
        // With touchValue changed, the tap leaves the banner in place, so only its timer can close
        // it.
        val banner = show(TopMessageDialog.newInstance(message.copy(touchValue = "not-a-user")))
        banner.requireView().findViewById<View>(R.id.rootView).performClick()
        // The message banner is still there after 4 s and gone by 6 s.
        later(4)
        assertTrue(banner.isAdded)
        later(2)
        assertFalse(banner.isAdded)

        val tips = show(TopTipsDialog.newInstance("权限说明", "需要麦克风权限"))
        // The tips banner lasts longer: still there after 5 s, gone by 7 s.
        later(5)
        assertTrue(tips.isAdded)
        later(2)
        assertFalse(tips.isAdded)

        val swiped = show(TopMessageDialog.newInstance(message))
        val root = swiped.requireView().findViewById<View>(R.id.rootView)
        val t = SystemClock.uptimeMillis()
        // A DOWN at y 200 followed 20 ms later by a MOVE to y 120 is an upward swipe of 80 px,
        // which dismisses the banner.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 200f, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100f, 120f, 0))
        idle()
        assertFalse(swiped.isAdded)
    }

    @Test
    fun bannersCloseByThemselvesInTheBackgroundToo() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val banners = listOf(TopMessageDialog.newInstance(message), TopTipsDialog.newInstance("权限说明", "需要麦克风权限"))
        banners.forEachIndexed { i, banner -> banner.show(controller.get().supportFragmentManager, "top$i") }
        idle()
        // The state is saved before stop(), yet both banners are gone after 7 s, so the timed
        // close still works after onSaveInstanceState.
        controller.pause().saveInstanceState(Bundle()).stop()
        later(7)
        assertTrue(banners.none { it.isAdded })
    }

    @Test
    fun bannersWithoutArgumentsCloseAtOnce() {
        // A banner made without newInstance arguments dismisses itself during show's idle().
        assertFalse(show(TopMessageDialog()).isAdded)
        assertFalse(show(TopTipsDialog()).isAdded)
    }
}

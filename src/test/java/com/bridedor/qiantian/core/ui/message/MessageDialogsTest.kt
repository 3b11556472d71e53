/*
 * Robolectric tests for message-area dialogs and the quick-reply list, each hosted by a bare
 * AppCompatActivity. show commits a dialog under the tag "dialog", idles and returns its root
 * view; shown checks whether that tag is still attached, which is how a dismissal is asserted. tap
 * advances the main looper 600 ms before clicking, so that any minimum interval between clicks has
 * passed. Shared view models are taken from the host activity and filled before a dialog is shown,
 * so the dialog finds their values when it starts.
 */
package com.bridedor.qiantian.core.ui.message

import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridedor.qiantian.AppTest
import com.bridedor.qiantian.bean.beans.EggHitSumResult
import com.bridedor.qiantian.bean.beans.EggPrize
import com.bridedor.qiantian.bean.beans.LiveGiftDto
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.core.ui.message.fragment.*
import com.bridedor.qiantian.core.ui.message.viewmodel.FastReplyListViewModel
import com.bridedor.qiantian.ui.safe.AuthCenterActivity
import com.bridedor.qiantian.viewmodel.SendGiftViewModel
import com.bridedor.qiantian.widgets.CountView
import com.facebook.drawee.view.SimpleDraweeView
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class MessageDialogsTest : AppTest() {
    /**
     * Built on first use and then reused for the rest of the test.
     */
    private val host by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    private fun show(dialog: DialogFragment): View {
        dialog.show(host.supportFragmentManager, "dialog")
        idle()
        return dialog.requireView()
    }

    private fun tap(view: View) {
        // Lets 600 ms of main-looper time pass first, so that the click is not rejected for coming
        // too soon after the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        view.performClick()
        idle()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun shown() = host.supportFragmentManager.findFragmentByTag("dialog") != null

    @Test
    fun eggGridHasOneColumnPerPrizeUpToTwoElseThree() {
        // Shows the result with n prizes, checks the coin text and the item count, then closes it
        // with tv_certain. The span count is read after dismissal from the view that is still
        // held.
        fun columns(n: Int): Int {
            val view = show(EggResultFragment.newInstance(EggHitSumResult(300, List(n) { EggPrize("p$it.png", "玫瑰", 2) })))
            assertEquals("300金币", view.text(R.id.tv_mengdou))
            assertEquals(n, view.findViewById<RecyclerView>(R.id.recyclerView_prize).adapter!!.itemCount)
            tap(view.findViewById(R.id.tv_certain))
            assertFalse(shown())
            return (view.findViewById<RecyclerView>(R.id.recyclerView_prize).layoutManager as GridLayoutManager).spanCount
        }
        // The span count follows the number of prizes up to 3 and stays at 3 above that: 1 gives
        // 1, 2 gives 2, and 3 and 5 give 3. Zero prizes also gives 3.
        assertEquals(listOf(3, 1, 2, 3, 3), listOf(0, 1, 2, 3, 5).map { columns(it) })
        // Without a result the coin text is hidden and the grid is empty.
        val empty = show(EggResultFragment.newInstance())
        assertEquals(View.GONE, empty.findViewById<View>(R.id.tv_mengdou).visibility)
        assertEquals(0, empty.findViewById<RecyclerView>(R.id.recyclerView_prize).adapter!!.itemCount)
        tap(empty.findViewById(R.id.iv_close))
        assertFalse(shown())
    }

    @Test
    fun sortMenuDismissesThenCallsBack() {
        val calls = ArrayList<String>()
        val menu = MessageOprationRightFragment().apply {
            setCallBack(object : MessageOprationRightFragment.CallOpMessage {
                override fun searchLastTimeMessage() { calls.add("time") }
                override fun intimacySortMessage() { calls.add("intimacy") }
                override fun unrepliedMessage() { calls.add("reply") }
                override fun unreadMessage() { calls.add("unread") }
            })
        }
        // Picking the unreplied item dismisses the menu and makes exactly one callback,
        // unrepliedMessage.
        tap(show(menu).findViewById(R.id.ll_dai_reply))
        assertFalse(shown())
        assertEquals(listOf("reply"), calls)
        // With no callback set, tapping an item still dismisses the menu.
        tap(show(MessageOprationRightFragment()).findViewById(R.id.ll_unread_message))
        assertFalse(shown())
    }

    @Test
    fun sealNeedsACustomNameAndSpendsCoins() {
        login()
        val vm = ViewModelProvider(host)[SendGiftViewModel::class.java]
        // Put into the host-scoped SendGiftViewModel before SealFragment is shown, so the fragment
        // reads this gift. The "True" flag makes it the kind with an editable name, 7 days and 520
        // coins per unit.
        vm.needConfirmSealGift.value = LiveGiftDto(301, "True", "自定义", "seal/custom.png", 7, 520)
        val view = show(SealFragment())
        val ok = view.findViewById<TextView>(R.id.tv_ok)
        // A name of only a blank is refused with a toast.
        view.findViewById<EditText>(R.id.et_name).setText(" ")
        tap(ok)
        assertEquals("请先填写盖章名称", ShadowToast.getTextOfLatestToast())

        view.findViewById<EditText>(R.id.et_name).setText("小甜")
        assertTrue(view.findViewById<SimpleDraweeView>(R.id.sdv_result).controller.toString().contains("seal_zidingyi_2.png?x-oss-process=image/auto-orient"))
        // The CountView's third child raises the count to 2, which doubles 7 days to 14 and 520
        // coins to 1040.
        view.findViewById<CountView>(R.id.count_view).getChildAt(2).performClick()
        assertEquals("14天", view.text(R.id.tv_duration))
        assertEquals("1040金币", view.text(R.id.tv_price))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        ok.performClick()
        // The button stays disabled while the send is in progress and is enabled again once the
        // backend refuses it.
        assertFalse(ok.isEnabled)
        waitUntil("send refused") { ok.isEnabled }
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast())
        // With 2000 coins the send succeeds: 2000 minus 1040 leaves 960.
        backend.user.coins = 2000
        tap(ok)
        waitUntil("seal sent") { backend.user.coins == 960L }

        tap(view.findViewById(R.id.tv_cancel))
        // A "False" gift shows its own fixed name and leaves the name field empty.
        vm.needConfirmSealGift.value = LiveGiftDto(302, "False", "守护", "seal/guard.png", 30, 1314)
        val fixed = show(SealFragment())
        assertEquals("守护", fixed.text(R.id.tv_name))
        assertEquals("", fixed.text(R.id.et_name))
    }

    @Test
    fun quickRepliesUpToTheLimit() {
        login()
        val vm = ViewModelProvider(host)[FastReplyListViewModel::class.java]
        val list = FastReplyListFragment.newInstance()
        // Added as a plain fragment into the content view, not as a dialog.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, list).commitNow()
        val recycler = list.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Measures and lays out the list at 1000 by 1000 px each time, so that the holder for
        // position i exists before it is read.
        fun row(i: Int): View {
            val size = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY)
            recycler.measure(size, size)
            recycler.layout(0, 0, 1000, 1000)
            return recycler.findViewHolderForAdapterPosition(i)!!.itemView
        }
        // The backend starts with two replies, and the first one has no uses left.
        waitUntil("replies") { recycler.adapter!!.itemCount == 2 }
        tap(row(0))
        assertEquals("该快捷回复使用次数已用完", ShadowToast.getTextOfLatestToast())

        // Each reply is added through the AddReplyFragment in the list's child fragment manager,
        // and the count grows to 3, 4 and then 5.
        repeat(3) { i ->
            tap(list.requireView().findViewById(R.id.tv_edit))
            val add = (list.childFragmentManager.findFragmentByTag("AddReplyFragment") as Fragment).requireView()
            add.findViewById<EditText>(R.id.et_content).setText("回复$i")
            tap(add.findViewById(R.id.tv_sure))
            waitUntil("reply added") { recycler.adapter!!.itemCount == 3 + i }
        }
        // New replies go to the top, so the last one added is row 0.
        assertEquals("回复2", row(0).text(R.id.tv_content))
        tap(list.requireView().findViewById(R.id.tv_edit))
        assertEquals("最多只可添加3条快捷回复", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        // The view model refuses a fourth reply by itself as well, not only the edit button.
        vm.addQuickReply("再来一条")
        waitToast("最多只可添加3条快捷回复")

        tap(row(0).findViewById(R.id.iv_delete))
        // Deleting the top reply leaves 4 rows, so row 0 becomes the reply added second.
        waitUntil("reply deleted") { recycler.adapter!!.itemCount == 4 }
        tap(row(0))
        // Tapping a reply hands its content to the view model and sets the flag that closes the
        // editor.
        assertEquals("回复1", vm.fastReplyContentData.value!!.content)
        assertTrue(vm.editDismissFlag.value!!)
    }

    @Test
    fun noticeRulesAndWarning() {
        tap(show(MessageRedPacketAttentionFragment()).findViewById(R.id.iv_pic))
        assertFalse(shown())

        val rule = show(MessageRedRuleFragment.newInstance(false, "https://h5.example/withdraw"))
        assertEquals(View.GONE, rule.findViewById<View>(R.id.tv_get_cash_big).visibility)
        val content = rule.findViewById<TextView>(R.id.tv_content).text as Spanned
        assertTrue(content.endsWith("真人认证后收益将翻倍哦"))
        // The content has exactly one coloured span, and it starts where that phrase starts.
        assertEquals(content.indexOf("收益可直接"), content.getSpanStart(content.getSpans(0, content.length, ForegroundColorSpan::class.java).single()))
        tap(rule.findViewById(R.id.tv_get_cash))
        assertEquals("https://h5.example/withdraw", shadowOf(host).nextStartedActivity.getStringExtra("web_url"))
        assertFalse(shown())
        val real = show(MessageRedRuleFragment.newInstance(true, ""))
        // With real set to true, the double and small cash buttons are hidden and only the big
        // cash button shows.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), listOf(R.id.tv_double, R.id.tv_get_cash, R.id.tv_get_cash_big).map { real.findViewById<View>(it).visibility })
        tap(real.findViewById(R.id.iv_close))
        // For a user who is not real, the double button opens the verification page.
        tap(show(MessageRedRuleFragment.newInstance(false, "")).findViewById(R.id.tv_double))
        assertEquals(AuthCenterActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)

        val warning = show(MessageWarningFragment.newInstance("warn.png", "url", "https://h5.example/rule", "去看看"))
        assertEquals("去看看", warning.text(R.id.tv_togo))
        tap(warning.findViewById(R.id.tv_togo))
        assertFalse(shown())
        assertEquals("https://h5.example/rule", shadowOf(host).nextStartedActivity.getStringExtra("web_url"))
    }

    @Test
    fun unfinishedFragmentThrows() {
        assertThrows(NotImplementedError::class.java) {
            host.supportFragmentManager.beginTransaction().add(NearlyMessageFragment(), "nearly").commitNow()
        }
    }
}

/*
 * Exercises the quick-voice screens end to end against the test backend: the send dialog in a
 * private conversation, the manager activity with its four time periods, the recording dialog,
 * remark editing, row playback and the greeting voice editor. Fixture data is created over HTTP
 * with OkHttp calls that carry the session id, so setUp must log in before any seed() or api()
 * call. seed() adds a voice to a period and, unless pass is false, reviews it as approved. The
 * screens are then driven by taps, touches and advancing the main looper clock, with MediaPlayer
 * shadowed so every clip reports 5000 ms.
 */
package com.bridedor.qiantian.core.ui.record_voice

import android.Manifest
import android.content.DialogInterface
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bridedor.qiantian.AppTest
import com.bridedor.qiantian.bean.beans.QuickVoiceBean
import com.bridedor.qiantian.bean.beans.QuickVoiceIndexBean
import com.bridedor.qiantian.bean.beans.TargetUserObj
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.core.ui.dialog.GreetVoiceEditFragment
import com.bridedor.qiantian.core.ui.greet.GreetSettingActivity
import com.bridedor.qiantian.core.ui.message.activity.PrivateConversationActivity
import com.bridedor.qiantian.core.ui.message.fragment.QuickVoiceSendDialog
import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.utils.SessionUtils
import com.bridedor.qiantian.viewmodel.PhoneCallViewModel
import com.bridedor.qiantian.widgets.HeaderPageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class QuickVoiceTest : AppTest() {
    @Before
    fun setUp() {
        // Login comes first because http() reads the session id. RECORD_AUDIO is granted so
        // recording proceeds without a prompt, and every MediaPlayer source gets a 5000 ms
        // duration with no preparation delay.
        login()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(5000, 0) }
    }

    /**
     * Calls the backend on the test thread. With a body the call is a POST of that raw string, and
     * without one it is a GET. SessionUtils.getSessionId()!! throws when no one is logged in, and
     * the response body is returned as text.
     */
    private fun http(path: String, body: String? = null) = OkHttpClient().newCall(
        Request.Builder().url(Requests.baseUrl() + path).header("sessionId", SessionUtils.getSessionId()!!)
            .apply { if (body != null) post(body.toRequestBody()) }.build()
    ).execute().body!!.string()

    /**
     * The form pairs are sent as a single JSON object, and toMap lets a later duplicate key
     * overwrite an earlier one. Only the response's data member is returned.
     */
    private fun api(path: String, vararg form: Pair<String, Any>) =
        JsonParser.parseString(http(path, Gson().toJson(form.toMap()))).asJsonObject["data"]

    private fun index() = api("voice/quickIndex").asJsonObject

    /** A voice of the period (the current one by default), approved unless pass is false. */
    private fun seed(period: String = index()["currPeriod"].asString, length: Int = 5, pass: Boolean = true): Long {
        val id = api("voice/addQuick", "period" to period, "voiceUrl" to "usr/voice/v", "voiceLength" to length)
            .asJsonObject["voiceId"].asLong
        // An unreviewed voice stays pending, which is how the send-dialog test gets one voice the
        // dialog must leave out.
        if (pass) api("voice/review", "voiceId" to id, "pass" to "True")
        return id
    }

    /**
     * Lets 600 ms of looper time pass before clicking, so taps in a test are never closer together
     * than that. It then runs whatever the click posted.
     */
    private fun tap(view: View) {
        later(600)
        view.performClick()
        idle()
    }

    private fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Reads the adapter's backing list directly. Because of the unchecked cast, a wrong T only
     * fails when an element is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> RecyclerView.items() = (adapter as BaseQuickAdapter<T, *>).data

    /** Row i once the list holds it. */
    private fun RecyclerView.row(i: Int): View {
        waitUntil("row $i") { items<Any>().size > i }
        // A RecyclerView in a test has no size of its own, so it is measured and laid out at
        // 1000×1000 px before the holder is requested. A row outside that area has no holder and
        // fails the !!.
        val size = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY)
        measure(size, size)
        layout(0, 0, 1000, 1000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Null when the tag is absent or the dialog has no view. Tests use this to check that a dialog
     * was dismissed.
     */
    private fun FragmentActivity.dialog(tag: String) = (supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.view

    private fun sendDialog(target: TargetUserObj?): Pair<PrivateConversationActivity, View?> {
        val host = Robolectric.buildActivity(PrivateConversationActivity::class.java).setup().get()
        (if (target == null) QuickVoiceSendDialog() else QuickVoiceSendDialog.newInstance(target)).show(host.supportFragmentManager, "send")
        idle()
        return host to host.dialog("send")
    }

    @Test
    fun sendDialogListsTheUsableVoicesAndSendsTheSelectedOne() {
        seed()
        val second = seed(length = 8)
        // The third voice is never approved and must not be offered, so the list holds only two.
        seed(pass = false)
        val (host, view) = sendDialog(TargetUserObj(10002, "温柔的她"))
        val list = view!!.findViewById<RecyclerView>(R.id.mRecyclerView)
        // row(1) also waits for the list to load; the 8s label comes from the second seed's
        // length.
        assertEquals("8s", list.row(1).text(R.id.tv_time_count))
        assertEquals(2, list.items<QuickVoiceBean>().size)
        assertEquals("发送给： 温柔的她", view.text(R.id.tv_toUser))
        assertTrue(view.text(R.id.tv_time_period).matches(Regex("语音使用时段 \\d\\d:00-\\d\\d:00")))
        assertTrue(list.items<QuickVoiceBean>()[0].select)
        tap(list.row(1))
        assertEquals(listOf(false, true), list.items<QuickVoiceBean>().map { it.select })
        assertEquals("发送", view.text(R.id.tv_btn))
        tap(view.findViewById(R.id.tv_btn))
        waitToast("发送成功")
        idle()
        assertNull(host.dialog("send"))
        val sent = api("voice/quickSendInfo").asJsonObject["voiceList"].asJsonArray.map { it.asJsonObject }
        // After one send the second voice has 2 sends left. This matches the limit test below,
        // where three checkQuick calls use up a voice.
        assertEquals(2, sent.first { it["voiceId"].asLong == second }["remainTimes"].asInt)
    }

    @Test
    fun sendDialogWithoutTargetOrVoices() {
        val (host, _) = sendDialog(null)
        // A null target is refused with a toast and the dialog is dismissed at once.
        assertEquals("发送目标无效", toast())
        assertNull(host.dialog("send"))
        val (_, empty) = sendDialog(TargetUserObj(10002, "温柔的她"))
        // With a target but no seeded voices, the button switches to the record link and the list
        // stays empty.
        waitUntil("loaded") { empty!!.text(R.id.tv_btn) == "去录制" }
        assertEquals(0, empty!!.findViewById<RecyclerView>(R.id.mRecyclerView).items<Any>().size)
    }

    @Test
    fun sendIsRefusedForAnUnknownUserAndPastTheLimit() {
        val id = seed()
        // User 99999 is unknown to the backend, so the send fails and the dialog stays open.
        // row(0) is called only to wait for the list to load.
        val (host, view) = sendDialog(TargetUserObj(99999, "无名"))
        view!!.findViewById<RecyclerView>(R.id.mRecyclerView).row(0)
        tap(view.findViewById(R.id.tv_btn))
        waitToast("发送失败")
        assertNotNull(host.dialog("send"))

        // Three checkQuick calls on the same voice use up its allowance. A fresh dialog then marks
        // the row as at the limit, and its button opens QuickVoiceManagerActivity and closes the
        // dialog.
        repeat(3) { api("voice/checkQuick", "voiceId" to id, "targetUserId" to 10002) }
        val (used, usedView) = sendDialog(TargetUserObj(10002, "温柔的她"))
        val row = usedView!!.findViewById<RecyclerView>(R.id.mRecyclerView).row(0)
        assertEquals("该录制已达到发送限制，请重新录制", row.text(R.id.tv_status))
        assertEquals("去录制", usedView.text(R.id.tv_btn))
        tap(usedView.findViewById(R.id.tv_btn))
        assertEquals(QuickVoiceManagerActivity::class.java.name, shadowOf(used).nextStartedActivity.component!!.className)
        assertNull(used.dialog("send"))
    }

    private fun manager(): QuickVoiceManagerActivity {
        val activity = Robolectric.buildActivity(QuickVoiceManagerActivity::class.java).setup().get()
        // Returns only after all four periods have arrived, since every manager test reads the
        // periods or the selected period's voices.
        waitUntil("periods") { activity.periods().items<Any>().size == 4 }
        return activity
    }

    private fun QuickVoiceManagerActivity.periods() = findViewById<RecyclerView>(R.id.rv_index)

    private fun QuickVoiceManagerActivity.voices() = findViewById<RecyclerView>(R.id.rv_sub_list)

    private fun QuickVoiceManagerActivity.action(text: String) {
        tap(voices().row(0).findViewById(R.id.iv_action))
        // Opens the first voice's action sheet, then taps the BottomActionDialog child whose text
        // equals text. The sheet's view is cast to a ViewGroup of TextViews, and first throws if
        // nothing matches.
        tap((dialog("BottomActionDialog") as ViewGroup).children.first { (it as TextView).text == text })
    }

    @Test
    fun managerShowsThePeriodsAndDeletesAVoice() {
        seed()
        val activity = manager()
        assertEquals("快捷语音", activity.findViewById<HeaderPageView>(R.id.pagerHeader).textTitle.text)
        assertTrue(activity.findViewById<TextView>(R.id.tv_tips).text.contains("每条最多发送3次"))
        val periods = activity.periods().items<QuickVoiceIndexBean>()
        assertEquals(listOf("00:00-06:00", "06:00-12:00", "12:00-18:00", "18:00-24:00"), periods.map { it.timeRange })
        // Exactly one period is selected, and it is the backend's current period.
        assertEquals(listOf(index()["currPeriod"].asString), periods.filter { it.select }.map { it.period })
        assertEquals("审核通过", activity.voices().row(0).text(R.id.tv_status))

        activity.action("删除本条语音")
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("确定删除本条快捷语音吗？", shadowOf(confirm).message)
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitToast("删除成功")
        assertEquals(0, activity.voices().items<Any>().size)
        // periods is the adapter list taken before the delete, so its voiceList must also be
        // emptied, not only the visible sub-list.
        assertEquals(0, periods.sumOf { it.voiceList.size })
    }

    /**
     * The same button starts and stops recording, and tap waits 600 ms before each click.
     * record(3) therefore records about 3.6 s and shows 3s, while record(1) gives about 1.6 s and
     * is refused.
     */
    private fun QuickVoiceManagerActivity.record(seconds: Long) {
        val button = dialog("QuickVoiceRecordFragment")!!.findViewById<View>(R.id.tv_record_btn)
        tap(button)
        later(seconds * 1000)
        tap(button)
    }

    @Test
    fun recordingAddsAVoiceForReviewThenReplacesIt() {
        val activity = manager()
        tap(activity.findViewById(R.id.tv_record))
        activity.record(1)
        assertEquals("录音时长太短", toast())
        activity.record(3)
        waitToast("提交成功，等待审核")
        val row = activity.voices().row(0)
        assertEquals("审核中", row.text(R.id.tv_status))
        assertEquals("3s", row.text(R.id.tv_time_count))
        idle()
        // Idling lets the dismissal finish, so the record dialog is gone after a successful
        // submit.
        assertNull(activity.dialog("QuickVoiceRecordFragment"))

        // Toasts are cleared so the second submit's toast cannot be confused with the first.
        ShadowToast.reset()
        activity.action("重新录制本条语音")
        activity.record(4)
        waitToast("提交成功，等待审核")
        assertEquals("4s", activity.voices().row(0).text(R.id.tv_time_count))
        // Re-recording replaces the voice instead of adding one: the row shows the new 4s length
        // and the list still has a single item.
        assertEquals(1, activity.voices().items<Any>().size)
    }

    @Test
    fun remarkIsCheckedThenSaved() {
        seed()
        val activity = manager()
        tap(activity.voices().row(0).findViewById(R.id.tv_edit_tips))
        val edit = activity.dialog("edit_dialog")!!
        // Saving before any text is entered is refused with a toast.
        tap(edit.findViewById(R.id.rightText))
        assertEquals("请先输入文字", toast())
        val text = edit.findViewById<EditText>(R.id.msgText)
        // Eleven characters are typed. The field trims them to ten and warns at once, before any
        // save.
        text.setText("一二三四五六七八九十一")
        assertEquals("备注最多10个字哦", toast())
        assertEquals("一二三四五六七八九十", text.text.toString())
        tap(edit.findViewById(R.id.rightText))
        waitToast("备注成功")
        assertEquals("一二三四五六七八九十", activity.voices().row(0).text(R.id.tv_edit_tips))
    }

    @Test
    fun playingRowCountsDownAndSwitchingPeriodStopsIt() {
        val info = index()
        // Picks any period other than the current one and gives it a 7 s voice, so a later period
        // switch shows up in the first row's length.
        val other = info["periodList"].asJsonArray.map { (it as JsonObject)["period"].asString }.first { it != info["currPeriod"].asString }
        seed()
        seed(other, length = 7)
        val activity = manager()
        val voice = { activity.voices().row(0).findViewById<View>(R.id.fl_voice) }
        tap(voice())
        later(2100)
        // The 5 s clip counts down each second, so 2.1 s after the first tap (plus the next tap's
        // 600 ms wait) the row shows 3s.
        assertEquals("3s", activity.voices().row(0).text(R.id.tv_time_count))
        tap(voice())
        later(2000)
        // The second tap pauses the clip, so 2 s later it still shows 3s. The third tap resumes
        // it, and the rest runs out within 3 s.
        assertEquals("3s", activity.voices().row(0).text(R.id.tv_time_count))
        tap(voice())
        later(3000)
        val first = activity.voices().items<QuickVoiceBean>()[0]
        assertFalse(first.play)
        // Once the clip has ended, play is false and the label is back to the full 5s.
        assertEquals("5s", activity.voices().row(0).text(R.id.tv_time_count))

        tap(voice())
        later(1100)
        // A new play, 1.1 s in, has currentPlayProcess at 4, one second below the 5 s length.
        assertEquals(4L, first.currentPlayProcess)
        val periods = activity.periods().items<QuickVoiceIndexBean>()
        tap(activity.periods().row(periods.indexOfFirst { it.period == other }))
        assertEquals(listOf(other), periods.filter { it.select }.map { it.period })
        assertEquals("7s", activity.voices().row(0).text(R.id.tv_time_count))
        assertFalse(first.play)
        // Switching to the other period shows its 7s voice, stops the first voice and resets its
        // progress to the full 5.
        assertEquals(5L, first.currentPlayProcess)
    }

    private fun greet(): Pair<GreetVoiceEditFragment, View> {
        // with system animations off the looping animations stay still: each frame would move the clock
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        val host = Robolectric.buildActivity(GreetSettingActivity::class.java).setup().get()
        // The fragment is hosted on a GreetSettingActivity. Both the fragment and its view are
        // returned so tests can reach mWavFile and the touch panel.
        val fragment = GreetVoiceEditFragment.newInstance()
        fragment.show(host.supportFragmentManager, "greet")
        idle()
        return fragment to fragment.requireView()
    }

    private fun View.press(action: Int) {
        // Sends a bare MotionEvent at (0,0) straight to the voice control panel, where a press
        // either records or plays. idle then runs what the touch posted.
        findViewById<View>(R.id.fl_voice_control_panel).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))
        idle()
    }

    @Test
    fun greetingUnderTwoSecondsOrDuringACallIsRefused() {
        val (_, view) = greet()
        // The call flag is set only around the first press, so that press alone is refused and the
        // next one starts recording.
        PhoneCallViewModel.callOnline = true
        view.press(MotionEvent.ACTION_DOWN)
        PhoneCallViewModel.callOnline = false
        assertEquals("正在语音通话，请稍后再试", toast())
        view.press(MotionEvent.ACTION_DOWN)
        assertTrue(view.text(R.id.tv_voice_status).startsWith("录音中"))
        later(1000)
        view.press(MotionEvent.ACTION_UP)
        // A 1 s recording is refused and hides the status label. Submitting afterwards is refused
        // with its own toast.
        assertEquals("录音时长太短", toast())
        assertEquals(View.GONE, view.findViewById<View>(R.id.tv_voice_status).visibility)
        tap(view.findViewById(R.id.iv_greet_voice_submit))
        assertEquals("录音参数错误，请录音重试", toast())
    }

    @Test
    fun greetingStopsAt15SecondsPlaysAndIsUploaded() {
        val (fragment, view) = greet()
        view.press(MotionEvent.ACTION_DOWN)
        later(16_000)
        // After 16 s of holding, the time is capped at 15 and the panel has switched to its play
        // prompt before the finger is lifted.
        assertEquals("15″", view.text(R.id.tv_voice_time))
        assertEquals("点击播放", view.text(R.id.tv_voice_status))
        view.press(MotionEvent.ACTION_UP)
        view.press(MotionEvent.ACTION_DOWN)
        // A press after the capped recording plays it. With the shadowed 5 s clip, playback has
        // ended 5.5 s later.
        assertTrue(view.text(R.id.tv_voice_status).startsWith("播放中"))
        later(5500)
        assertEquals("点击播放", view.text(R.id.tv_voice_status))

        // The WAV file is overwritten with a known string, so the upload can be checked by
        // fetching the stored object back.
        fragment.mWavFile!!.writeText("voice")
        view.press(MotionEvent.ACTION_DOWN)
        tap(view.findViewById(R.id.iv_greet_voice_submit))
        waitUntil("greeting saved") { !fragment.isAdded }
        // After the fragment is removed, another 5.5 s of looper time passes before the stored
        // object is read.
        later(5500)
        assertEquals("voice", http("oss/usr/voice/10001-1"))
    }
}

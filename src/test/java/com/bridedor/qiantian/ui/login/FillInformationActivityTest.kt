/*
 * Takes a new user, 20001, through the registration profile screen: sex choice, random nickname,
 * avatar upload, the birthday age check, invite codes, submit and the back dialog. open() seeds
 * the backend and logs in, then calls FillInformationActivity.newInstance on a host activity and
 * builds the screen from the intent that call started. The screen it builds is stored in activity,
 * which every helper reads, so open() must run before any of them. tap() moves the clock one
 * second before each click so repeated taps are not dropped, then idles so the click's effects
 * have run before the test reads the screen.
 */
package com.bridedor.qiantian.ui.login

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import backend.Backend
import com.alibaba.android.arouter.launcher.ARouter
import com.bridedor.qiantian.AppTest
import com.bridedor.qiantian.R
import com.bridedor.qiantian.analytics.UmengService
import com.bridedor.qiantian.bean.events.FinishToLoginEvent
import com.bridedor.qiantian.ui.main.MainActivity
import com.bridedor.qiantian.ui.main.MineFragment2
import com.bridedor.qiantian.utils.SessionUtils
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream
import java.time.Duration
import java.time.LocalDate

class FillInformationActivityTest : AppTest() {
    private lateinit var activity: FillInformationActivity
    private fun <T : View> v(id: Int): T = activity.findViewById(id)
    private fun text(id: Int) = v<TextView>(id).text.toString()
    private fun tap(id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        v<View>(id).performClick()
        idle()
    }

    /** Choosing a sex asks for a new random nickname: waits until it is there. */
    private fun choose(id: Int) {
        // The old nickname is captured before the tap because the replacement arrives
        // asynchronously.
        val before = text(R.id.et_nickname)
        tap(id)
        waitUntil("new nickname") { text(R.id.et_nickname) != before }
    }

    /**
     * Glide stores its request under a view tag; the request's model field is read by reflection,
     * giving the mipmap id or URL last loaded, or null when nothing was loaded.
     */
    private fun avatar(): Any? = v<ImageView>(R.id.iv_default_header).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
        ?.let { r -> r.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(r) }

    /**
     * UmengService is resolved by its ARouter path, and the first element of each recorded pair is
     * the event name.
     */
    private fun events() = (ARouter.getInstance().build("/app/service/AppCommonService").navigation() as UmengService).events.map { it.first }

    /** A new user, without nickname or avatar, opens the screen through its public call. */
    private fun open(confirmSex: Boolean = false) {
        // The profile is replaced on every call, so the screen always starts with sex Male, which
        // is why it opens with male selected.
        backend.users[20001] = Backend.Profile(20001, "", "", "Male", "杭州")
        login(20001)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // newInstance returns nothing and starts the screen from host, so the screen is built from
        // the intent that host recorded.
        FillInformationActivity.newInstance(host, true, "", confirmSex)
        activity = Robolectric.buildActivity(FillInformationActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        waitUntil("random nickname") { text(R.id.et_nickname).isNotEmpty() }
    }

    private fun pickBirthday(date: LocalDate) {
        tap(R.id.tv_birthday)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // DatePicker months are zero-based: for 1995-05-20 this calls updateDate(1995, 4, 20).
            updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
    }

    private fun pickAvatar() {
        tap(R.id.iv_default_header)
        val request = shadowOf(activity).nextStartedActivityForResult
        // The picker request must use code 188 and ACTION_GET_CONTENT, or the result below would
        // not reach the screen's handler.
        assertEquals(188, request.requestCode)
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        val uri = Uri.parse("content://media/picked/1")
        // Registers a three-byte stream for the uri so the upload has content to read.
        shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(byteArrayOf(1, 2, 3)) }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        // headerPicData is filled only when the upload returns its storage key.
        waitUntil("upload") { activity.mViewModel?.headerPicData?.value != null }
        idle()
    }

    private fun submit() {
        tap(R.id.tv_go)
        waitUntil("MainActivity") { shadowOf(activity).nextStartedActivity?.component?.className == MainActivity::class.java.name }
    }

    @Test
    fun opensAsMaleWithARandomNicknameAndFemaleSwapsTheDefaultAvatar() {
        open()
        assertTrue(v<ImageView>(R.id.iv_male).isSelected)
        // The default avatar is a mipmap id, and it follows the selected sex.
        assertEquals(R.mipmap.ic_default_avatar_male, avatar())
        assertEquals(activity.mViewModel!!.nicknameData.value, text(R.id.et_nickname))
        choose(R.id.iv_female)
        assertTrue(v<ImageView>(R.id.iv_female).isSelected)
        assertEquals(R.mipmap.ic_default_avatar_female, avatar())
        // containsAll is used because other events may also be recorded.
        assertTrue(events().containsAll(listOf("ArriveRegisterPage", "ChooseFemaleSex")))
        // Posting FinishToLoginEvent on the default EventBus finishes the screen.
        EventBus.getDefault().post(FinishToLoginEvent())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun randomNicknameFillsTheFieldWithANewOne() {
        open()
        val first = text(R.id.et_nickname)
        tap(R.id.cl_random)
        waitUntil("another nickname") { text(R.id.et_nickname) != first }
        assertEquals(activity.mViewModel!!.nicknameData.value, text(R.id.et_nickname))
        // A nickname set by the random button is not counted as typed in.
        assertFalse(activity.mViewModel!!.nicknameManual)
    }

    @Test
    fun avatarIsUploadedOnlyWhenAnImageIsPicked() {
        open()
        tap(R.id.iv_default_header)
        val request = shadowOf(activity).nextStartedActivityForResult
        // A cancelled pick uploads nothing and leaves headerPicData null.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        settle()
        assertNull(activity.mViewModel!!.headerPicData.value)
        pickAvatar()
        assertEquals("usr/head/20001-1", activity.mViewModel!!.headerPicData.value)
        // The avatar shown is the CDN prefix followed by the stored key.
        assertEquals("https://cdn.images.example/usr/head/20001-1", avatar())
    }

    @Test
    fun birthdayUnder18IsRefused() {
        open()
        // Ten years old is refused with a toast, and the field keeps its prompt text.
        pickBirthday(LocalDate.now().minusYears(10))
        waitToast("平台禁止18岁以下用户注册")
        assertEquals("请选择生日", text(R.id.tv_birthday))
    }

    @Test
    fun ageCheckAtTheBoundary() {
        open()
        // For today D, the date D minus 18 years plus one day is refused, while D minus 18 years
        // is accepted.
        pickBirthday(LocalDate.now().minusYears(18).plusDays(1))
        waitToast("平台禁止18岁以下用户注册")
        assertNull(activity.mViewModel!!.birthdayData.value)
        val eighteen = LocalDate.now().minusYears(18)
        pickBirthday(eighteen)
        // An accepted birthday is shown in ISO form, yyyy-MM-dd, as LocalDate.toString gives it.
        assertEquals(eighteen.toString(), text(R.id.tv_birthday))
    }

    @Test
    fun submitChecksAvatarNicknameAndBirthday() {
        open()
        choose(R.id.iv_female)
        // The checks run in order. With female chosen, a missing avatar is refused first; with
        // male the default avatar passes and an empty nickname is refused next; with both filled,
        // a missing birthday opens the date picker instead of submitting.
        tap(R.id.tv_go)
        waitToast("请上传头像")
        choose(R.id.iv_male)
        v<EditText>(R.id.et_nickname).setText("")
        tap(R.id.tv_go)
        waitToast("请输入昵称")
        v<EditText>(R.id.et_nickname).setText("阿明")
        tap(R.id.tv_go)
        assertTrue(ShadowDialog.getLatestDialog() is DatePickerDialog)
        // Nothing reached the backend, since its nickname is still empty.
        assertEquals("", backend.user.nickname)
    }

    @Test
    fun fullSubmitSavesTheProfileAndTheMineTabShowsIt() {
        // confirmSex adds a confirmation dialog naming the chosen sex before anything is
        // submitted.
        open(confirmSex = true)
        choose(R.id.iv_female)
        pickAvatar()
        v<EditText>(R.id.et_nickname).setText("春日小满")
        pickBirthday(LocalDate.of(1995, 5, 20))
        tap(R.id.tv_go)
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("当前选择性别女，注册后不可更改", shadowOf(confirm).message.toString())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("MainActivity") { shadowOf(activity).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        with(backend.user) {
            // The backend holds the typed nickname, sex "Female", the uploaded key and the ISO
            // birthday.
            assertEquals(listOf("春日小满", "Female", "usr/head/20001-1", "1995-05-20"), listOf(nickname, sex, headPic, birthday))
        }
        assertEquals("春日小满", SessionUtils.getNickName())
        assertTrue(activity.isFinishing)
        // A fresh MainActivity loads the profile from the backend, so its mine tab shows the saved
        // nickname.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        idle()
        val mine = main.supportFragmentManager.findFragmentByTag("tab4") as MineFragment2
        waitUntil("profile") { mine.mViewModel.userInfo.value != null }
        idle()
        assertEquals("春日小满", mine.requireView().findViewById<TextView>(R.id.tvNickName).text.toString())
    }

    @Test
    fun inviteCodeFromTheDialogIsSentWithTheProfile() {
        open()
        tap(R.id.tv_invite_code)
        // The dialog's bt_sure hands the typed code to the activity's realInviteCode.
        val dialog = activity.supportFragmentManager.findFragmentByTag("RegisterInviteCodeFragment") as DialogFragment
        dialog.requireView().findViewById<EditText>(R.id.etxt_incode).setText("QT10002")
        dialog.requireView().findViewById<View>(R.id.bt_sure).performClick()
        idle()
        assertEquals("QT10002", activity.realInviteCode)
        pickBirthday(LocalDate.of(1990, 1, 1))
        submit()
        // For the code QT10002 the backend records 10002 as the inviter.
        assertEquals(10002L, backend.user.invitedBy)
    }

    @Test
    fun aValidInviteCodeOnTheClipboardIsTakenWhenNoneWasEntered() {
        open()
        val clipboard = activity.application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // With no code entered, the clipboard text is read; the surrounding spaces do not stop it
        // being taken.
        clipboard.setPrimaryClip(ClipData.newPlainText("", " QT10003 "))
        pickBirthday(LocalDate.of(1990, 1, 1))
        submit()
        assertEquals(10003L, backend.user.invitedBy)
    }

    @Test
    fun aDisabledScreenIsNotStarted() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Disabling the component makes newInstance start nothing.
        host.packageManager.setComponentEnabledSetting(
            ComponentName(host, FillInformationActivity::class.java), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0
        )
        FillInformationActivity.newInstance(host, true, "", false)
        assertNull(shadowOf(host).nextStartedActivity)
    }

    @Test
    fun backAsksToContinueOrGiveUp() {
        open()
        tap(R.id.iv_back)
        var dialog: AlertDialog = ShadowAlertDialog.getLatestAlertDialog()
        // The message embeds the number of users on the backend.
        assertEquals("已有${backend.users.size}人在这里找到缘分，确定放弃注册吗？", shadowOf(dialog).message.toString())
        assertEquals("继续注册", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text)
        // The positive button keeps the user on the screen; only the negative one finishes it and
        // logs GiveUpRegister.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(activity.isFinishing)
        // System back shows the same dialog as iv_back.
        activity.onBackPressed()
        dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("放弃注册", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
        assertTrue("GiveUpRegister" in events())
    }
}

/*
 * Runs the registration profile page, where a new user sets sex, avatar, nickname and birthday
 * before being sent to MainActivity. User actions become FillInformationViewModel calls (random
 * nickname, avatar upload, profile update), and that view model's LiveData values come back
 * through the observers set up in initViewModel, which fill the views, close the loading dialog or
 * leave the page. The chosen sex lives only in the selected state of iv_male and iv_female. The
 * view model's nicknameManual flag records whether the nickname field holds user-typed text.
 * initViews runs initViewModel before selSex because selSex reads the view model.
 */
package com.bridedor.qiantian.ui.login

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.bridedor.qiantian.R
import com.bridedor.qiantian.base.BaseActivity
import com.bridedor.qiantian.base.dialog.LoadingDialog
import com.bridedor.qiantian.base.dialog.MyAlertDialog
import com.bridedor.qiantian.bean.events.FinishToLoginEvent
import com.bridedor.qiantian.constant.Sex
import com.bridedor.qiantian.core.ui.dialog.BirthdayDatePicker
import com.bridedor.qiantian.helper.StringHelper
import com.bridedor.qiantian.manager.ActivitiesManager
import com.bridedor.qiantian.manager.GlobalDataPool
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.suger.reportClick
import com.bridedor.qiantian.suger.show
import com.bridedor.qiantian.ui.dialog.RegisterInviteCodeFragment
import com.bridedor.qiantian.ui.main.MainActivity
import com.bridedor.qiantian.utils.ForceUtils
import com.bridedor.qiantian.utils.GlideUtil
import com.bridedor.qiantian.utils.GlobalUtils
import com.bridedor.qiantian.utils.PhotoPickerUtils
import com.bridedor.qiantian.utils.SPUtils
import com.bridedor.qiantian.utils.ScreenUtils
import com.bridedor.qiantian.utils.SessionUtils
import com.bridedor.qiantian.utils.StatusBarUtil
import com.bridedor.qiantian.utils.TimeUtils
import com.bridedor.qiantian.utils.ToastUtils
import com.bridedor.qiantian.viewmodel.FillInformationViewModel
import com.tencent.mmkv.MMKV
import java.util.Calendar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk23.listeners.textChangedListener

class FillInformationActivity : BaseActivity() {

    /**
     * Invite code sent with the profile. It can be seeded from the MMKV key "erCode", set by the
     * invite-code dialog, or filled from the clipboard in apply, and apply only takes the
     * clipboard when this is still empty.
     */
    var realInviteCode: String = ""
    var mViewModel: FillInformationViewModel? = null
    /**
     * Created on first use and shared by the avatar upload and the profile submit; callers check
     * isShowing before showing it so it is not shown twice.
     */
    private val mLoadingDialog: LoadingDialog by lazy {
        LoadingDialog(this)
    }
    /**
     * Kept so that a new spin of the random-nickname icon can cancel one still running.
     */
    private var mRotateAnimator: ObjectAnimator? = null
    /**
     * Opts this page in to EventBus registration; toLoginEvent is its subscriber method.
     */
    override fun isRegisterEventBus(): Boolean = true

    companion object {
        const val NeedInviteCode = "needInviteCode"
        const val InviteCode = "inviteCode"
        const val ConfirmSex = "ConfirmSex"

        //needCode 是否需显示输入邀请码
        //code  已填邀请码
        fun newInstance(
            activity: Activity,
            needCode: Boolean,
            code: String,
            confirmSex: Boolean
        ) {
            // The extras are put and the page started only when ForceUtils.activityMatch accepts
            // the intent; otherwise the call does nothing. Of these extras, initViews reads
            // ConfirmSex.
            val intent = Intent(activity, FillInformationActivity::class.java)
            if (ForceUtils.activityMatch(intent)) {
                intent.putExtra(NeedInviteCode, needCode)
                intent.putExtra(InviteCode, code)
                intent.putExtra(ConfirmSex, confirmSex)
                activity.startActivity(intent)
            }
        }
    }

    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
        //白底黑字状态栏
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Male is preselected here, so the first random nickname and default avatar are male ones.
        StatusBarUtil.setTransparent(this, false)
        initViewModel()
        selSex(true)
        val data = MMKV.defaultMMKV().decodeString("erCode", "")
        // Only a non-empty stored code replaces realInviteCode, so an empty key leaves it as "".
        if (!data.isNullOrEmpty()) {
            realInviteCode = MMKV.defaultMMKV().decodeString("erCode", "").toString()
        }
        // Defaults to false when the extra or the intent is missing, which skips the sex
        // confirmation dialog on submit.
        needConfirmSex = intent?.getBooleanExtra(ConfirmSex, false) ?: false

        reportClick("ArriveRegisterPage")
        // Posted so it runs after the views are laid out. With no saved nickname it simulates a
        // tap on cl_random, which asks for a random male nickname and spins the icon; otherwise
        // the saved nickname is restored.
        findViewById<ConstraintLayout>(R.id.cl_random).post {
            if (SessionUtils.getNickName().isNullOrEmpty()) {
                findViewById<ConstraintLayout>(R.id.cl_random).performClick()
            } else {
                findViewById<EditText>(R.id.et_nickname).setText(SessionUtils.getNickName())
            }
        }

    }

    private fun initViewModel() {
        mViewModel = ViewModelProvider(this).get(FillInformationViewModel::class.java)
        // Any true value closes only this page, unlike the upload and update observers, which
        // clear the whole activity stack.
        mViewModel?.loginStatus?.observe(this) {
            if (it == true) {
                finish()
            }
        }

        mViewModel?.nicknameData?.observe(this) {
            if (it != null) {
                //昵称
                findViewById<EditText>(R.id.et_nickname).setText(it)
                // Set after setText because setText fires afterTextChanged, which can mark the
                // text as manual (on the female branch any non-empty text counts). Clearing it
                // afterwards keeps a generated name marked as generated.
                mViewModel?.nicknameManual = false
            }
        }

        mViewModel?.birthdayData?.observe(this) {
            if (it != null) {
                // birthdayData is posted by the date picker; this formats it into the field and
                // switches it to its selected, dark-text look.
                findViewById<TextView>(R.id.tv_birthday).text =
                    TimeUtils.formatTime(it.time, TimeUtils.TIME_FORMAT_DATE)
                findViewById<TextView>(R.id.tv_birthday).isSelected = true
                findViewById<TextView>(R.id.tv_birthday).setTextColor(
                    GlobalUtils.getColor(R.color.black_333)
                )
            }
        }

        mViewModel?.uploadHeadState?.observe(this) {
            if (it != null) {
                // Any non-null upload state clears all activities, writes the RegisterVersion key
                // and opens MainActivity. The loading dialog is dismissed whether or not the value
                // is null.
                ActivityUtils.finishAllActivities()
                SPUtils.commitString(GlobalUtils.getKey("RegisterVersion"), "3.0.0")
                startActivity(Intent(this, MainActivity::class.java))
            }
            if (mLoadingDialog.isShowing) {
                mLoadingDialog.dismiss()
            }
        }
        mViewModel?.nicknameEnable?.observe(this) {
            if (it == true) {
                judgeNextEnable()
            }
        }
        mViewModel?.certainSexData?.observe(this) {
            if (it != null) {
                // Any non-null confirmed sex moves the view model's currentStatus to "SECOND".
                mViewModel?.currentStatus?.value = "SECOND"
            }
        }
        mViewModel?.headerPicData?.observe(this) {
            // This also fires when selSex copies the session avatar into headerPicData, so that
            // avatar is loaded here a second time and any open loading dialog is closed.
            if (it != null) {
                mLoadingDialog.dismiss()
                judgeNextEnable()
                GlideUtil.loadCircular(this, it, findViewById<ImageView>(R.id.iv_default_header))
            }
        }
        mViewModel?.updateSuccess?.observe(this) {
            if (it == true) {
                // Same exit as the upload observer, but only on true; the loading dialog is
                // dismissed for false too.
                ActivityUtils.finishAllActivities()
                SPUtils.commitString(GlobalUtils.getKey("RegisterVersion"), "3.0.0")
                startActivity(Intent(this, MainActivity::class.java))
            }
            mLoadingDialog.dismiss()
        }
    }

    override fun initEvents(rootView: View) {
        findViewById<ImageView>(R.id.iv_back)?.onClickNew {
            onBackPressed()
        }
        findViewById<EditText>(R.id.et_nickname).textChangedListener {
            afterTextChanged {
                val nickname =
                    findViewById<EditText>(R.id.et_nickname).text?.trim()
                        .toString()
                // For male, text counts as manual only if it is non-empty and differs from the
                // last generated name (compared with "" when none exists). Example: the generated
                // "A" left as "A" gives false; "AB" gives true. For female, any non-empty text
                // counts.
                if (findViewById<ImageView>(R.id.iv_male).isSelected) {
                    mViewModel?.nicknameManual =
                        nickname.isNotEmpty() && nickname != mViewModel?.nicknameData?.value ?: ""
                } else {
                    mViewModel?.nicknameManual = nickname.isNotEmpty()
                }
                if (mViewModel?.nicknameManual == true) {
                    reportClick("SelfEditNickname")
                }
            }
        }

        findViewById<TextView>(R.id.tv_go).onClickNew {

            val headerPic = mViewModel?.headerPicData?.value
            // Checks run in order: the female avatar, then the nickname, then the birthday. The
            // first failure stops the submit.
            val nickname = findViewById<EditText>(R.id.et_nickname).text.toString().trim()
            var sex = "Male"
            // Sex is taken from the male icon's selected state, so anything other than a selected
            // male icon submits "Female".
            if (!findViewById<ImageView>(R.id.iv_male).isSelected) {
                sex = "Female"
            }

            if (sex == "Female" && headerPic.isNullOrEmpty()) {
                ToastUtils.show("请上传头像")
                return@onClickNew
            }
            if (nickname.isEmpty()) {
                ToastUtils.show("请输入昵称")
                return@onClickNew
            }
            val birStr =
                mViewModel?.birthdayData?.value?.let {
                    TimeUtils.formatTime(
                        it.time,
                        TimeUtils.TIME_FORMAT_DATE
                    )
                }
            // With no birthday chosen yet, the picker is opened for the user instead of showing a
            // toast.
            if (birStr == null) {
                findViewById<TextView>(R.id.tv_birthday).performClick()
                return@onClickNew
            }

            // When confirmation is required, registration goes on only from the dialog callback's
            // second lambda; the first is null.
            if (needConfirmSex) {
                //确定性别
                MyAlertDialog(this).showAlertWithOKAndCancel(
                    "当前选择性别" + Sex.getSexText(sex) + "，注册后不可更改",
                    MyAlertDialog.MyDialogCallback(null, {
                        apply(headerPic, sex, nickname, birStr)
                    }),
                    "",
                    "确定",
                    "取消"
                )
            } else {
                apply(headerPic, sex, nickname, birStr)
            }
        }
        //关闭键盘
        findViewById<ConstraintLayout>(R.id.con_root).onClickNew {
            closeKeyBoard()
        }

        //上传头像logo
        findViewById<ImageView>(R.id.iv_default_header).onClickNew {
            // The picked image comes back through onActivityResult.
            PhotoPickerUtils.pickerAvatarMode(this)
        }
        //性别选择
        findViewById<ImageView>(R.id.iv_male).onClickNew {
            // A sex change replaces the nickname field: either a new random name is requested for
            // that sex or the saved session nickname is restored, so typed text is overwritten.
            selSex(true)
            if (SessionUtils.getNickName().isNullOrBlank()) {
                findViewById<ConstraintLayout>(R.id.cl_random).performClick()
            } else {
                findViewById<EditText>(R.id.et_nickname).setText(SessionUtils.getNickName())
            }
            reportClick("ChooseMaleSex")
        }
        findViewById<ImageView>(R.id.iv_female).onClickNew {
            selSex(false)
            if (SessionUtils.getNickName().isNullOrBlank()) {
                findViewById<ConstraintLayout>(R.id.cl_random).performClick()
            } else {
                findViewById<EditText>(R.id.et_nickname).setText(SessionUtils.getNickName())
            }
            reportClick("ChooseFemaleSex")
        }

        findViewById<ConstraintLayout>(R.id.cl_random).onClickNew {
            // The request uses the sex currently selected; the new name arrives through the
            // nicknameData observer.
            if (findViewById<ImageView>(R.id.iv_male).isSelected) {
                //男
                mViewModel?.getRandomNickname("Male")
            } else {
                //女
                mViewModel?.getRandomNickname("Female")
            }
            rotatePic()
            reportClick("ClickGetRandomNickname")
        }

        findViewById<TextView>(R.id.tv_birthday).onClickNew {
            // Hides the keyboard so it does not cover the picker.
            initTimePicker()
            ScreenUtils.hideSoftInput(this)
        }

        findViewById<TextView>(R.id.tv_invite_code).onClickNew {
            val dialog = RegisterInviteCodeFragment()
            dialog.call = object : RegisterInviteCodeFragment.GetCode {
                override fun getCode(code: String) {
                    // A code from this dialog overrides any stored one, and because it is
                    // non-empty apply will not replace it with clipboard text.
                    realInviteCode = code
                }
            }
            dialog.show(supportFragmentManager, "RegisterInviteCodeFragment")


        }
    }

    /**
     *
     *判断时间戳对应的出生日期距今是否不足18岁
     *@param timestamp 时间戳（以毫秒为单位）
     *@return 如果时间戳晚于18年前的此刻（即不足18岁）则返回true，否则返回false
     */
    fun isUnderEighteen(timestamp: Long): Boolean {
        // Compares the birth instant with this moment 18 years back. Example: a birth instant one
        // day after that moment gives true; one exactly at that moment gives false, since the
        // comparison is strict.
        val eighteenYearsAgo = Calendar.getInstance()
        eighteenYearsAgo.add(Calendar.YEAR, -18)
        return timestamp > eighteenYearsAgo.timeInMillis
    }

    /**
     * Set once in initViews from the ConfirmSex extra.
     */
    private var needConfirmSex: Boolean = false

    //判断-下一步是否可点击
    private fun judgeNextEnable(): Boolean {
        return false
    }

    fun closeKeyBoard() {
        ScreenUtils.hideSoftInput(this)
    }

    override fun getLayoutId() = R.layout.act_fill_information


    override fun onBackPressed() {
        // Back presses never close the page directly; they open the give-up dialog, whose confirm
        // action calls finish.
        showFillInformationCancelConfirm()
    }


    fun apply(headerPic: String?, sex: String, nickname: String, birStr: String) {
        val inviteCode = ""
        if (inviteCode.isNotEmpty()) {
            if (!StringHelper.isInviteCode(inviteCode)) {
                ToastUtils.showCenter("请填写正确的邀请码")
                return
            }
            realInviteCode = inviteCode

        } else {
            // 剪贴板内容是有效邀请码时使用它
            // A code the user entered in the invite dialog, now or before, is kept over it.
            val clipboardContent = ClipboardUtils.getText().toString().trim()
            if (realInviteCode.isEmpty() && StringHelper.isInviteCode(clipboardContent)) {
                realInviteCode = clipboardContent
            }

        }


        // The dialog stays up until an observer of updateSuccess or uploadHeadState dismisses it.
        if (mLoadingDialog.isShowing.not()) {
            mLoadingDialog.showDialog()
        }
        // An empty invite code is sent as null rather than "".
        mViewModel?.updateInformation(
            headerPic, sex, nickname, if (realInviteCode.isEmpty()) null else realInviteCode, birStr
        )
    }

    private fun selSex(isMale: Boolean) {
        // Computed before the views change, so an avatar the user already uploaded is never
        // replaced when the sex changes.
        val hasCustomAva = !(mViewModel?.headerPicData?.value.isNullOrBlank())
        if (isMale) {
            findViewById<ImageView>(R.id.iv_male).isSelected = true
            findViewById<ImageView>(R.id.iv_female).isSelected = false
            findViewById<ImageView>(R.id.iv_random).show()
            //非手动输入昵称情况  则昵称跟随性别改变
            if (mViewModel?.nicknameManual == false) {
                // Setting the same value again makes the LiveData notify observers anyway, which
                // rewrites the nickname field and resets nicknameManual.
                mViewModel?.nicknameData?.value = mViewModel?.nicknameData?.value
            }
            if (!hasCustomAva) {
                if (SessionUtils.getHeaderPic().isNullOrBlank()) {
                    GlideUtil.load(
                        this,
                        R.mipmap.ic_default_avatar_male,
                        findViewById(R.id.iv_default_header)
                    )
                } else {
                    // The session avatar is stored as headerPicData, so it satisfies the female
                    // avatar check in tv_go, and later sex changes keep it instead of loading a
                    // default.
                    mViewModel?.headerPicData?.value = SessionUtils.getHeaderPic()
                    GlideUtil.loadCircular(
                        this,
                        SessionUtils.getHeaderPic(),
                        findViewById<ImageView>(R.id.iv_default_header)
                    )
                }
            }
        } else {
            findViewById<ImageView>(R.id.iv_male).isSelected = false
            findViewById<ImageView>(R.id.iv_female).isSelected = true
            if (mViewModel?.nicknameManual == false) {
                mViewModel?.nicknameData?.value = mViewModel?.nicknameData?.value
            }
            findViewById<ImageView>(R.id.iv_random).show()
            if (!hasCustomAva) {
                if (SessionUtils.getHeaderPic().isNullOrBlank()) {
                    GlideUtil.load(
                        this,
                        R.mipmap.ic_default_avatar_female,
                        findViewById<ImageView>(R.id.iv_default_header)
                    )
                } else {
                    mViewModel?.headerPicData?.value = SessionUtils.getHeaderPic()
                    GlideUtil.loadCircular(
                        this,
                        SessionUtils.getHeaderPic(),
                        findViewById<ImageView>(R.id.iv_default_header)
                    )
                }
            }
        }
    }

    private fun rotatePic() {
        // Cancelling first lets rapid taps restart the spin from 0 instead of stacking animators.
        mRotateAnimator?.cancel()
        // One full turn, 0 to 360 degrees, over 500 ms.
        mRotateAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_random), "rotation", 0f, 360f)
        mRotateAnimator?.also {
            it.duration = 500
            it.start()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 188 is handled here, and only the first selected item is uploaded; an
        // empty selection does nothing.
        if (requestCode == 188) {
            // An unreadable result is printed instead of crashing the page.
            try {
                if (PhotoPickerUtils.getSelectedList(
                        data
                    ).size > 0
                ) {
                    if (mLoadingDialog.isShowing.not()) {
                        mLoadingDialog.showDialog()
                    }
                    mViewModel?.uploadHead(
                        PhotoPickerUtils.getSelectedList(
                            data
                        )[0]
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 初始化时间选择器
     */
    private fun initTimePicker() {
        BirthdayDatePicker(this, { date, selectedItem ->
            if (isUnderEighteen(date.time)) {
                ToastUtils.show("平台禁止18岁以下用户注册")
            } else {
                // Posted rather than set, so the birthdayData observer updates the field on the
                // main thread after this callback returns.
                mViewModel?.birthdayData?.postValue(date)
            }
        }).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun toLoginEvent(event: FinishToLoginEvent) {
        // Any FinishToLoginEvent, delivered on the main thread, ends the app's activities through
        // ActivitiesManager rather than just this page.
        ActivitiesManager.INSTANCE.finishApp()
    }

    /**
     * 当前页取消确认弹窗
     */
    private fun showFillInformationCancelConfirm() {
        val myAlertDialog = MyAlertDialog(this)
        // The tip text is HTML with the formatted login count from GlobalDataPool inserted into
        // the string resource.
        val spannable = Html.fromHtml(
            getString(
                R.string.str_register_quite_tips, StringHelper.formatNumber(
                    GlobalDataPool.getLoginNum()

                )
            )
        ) as Spannable
        myAlertDialog.showAlertCustomWithSpannable(spannable,
            MyAlertDialog.MyDialogCallback({
                // The first callback is the give-up action, which closes the page and reports
                // GiveUpRegister; the second does nothing, so the user stays on the page.
                finish()
                reportClick("GiveUpRegister")
            }, {}), false, "继续注册", false,
            "放弃注册", "确定放弃注册", true, false
        )
    }


}

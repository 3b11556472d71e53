/*
 * Renders the signed-in user's "mine" page and routes its many entries to other screens. Data
 * enters through MineViewModel.userInfo: onResume, onHiddenChanged and several invite and visitor
 * flags call queryInfo, and each successful result is drawn by loadData. The fragment also keeps
 * its own state between loads: the sign-in info for the sign button and dialog, a gift countdown
 * driven by an RxJava interval alongside a looping PAG animation, and the user id and post count
 * for the dynamics screen. EventBus events for recharge success and user info changes update the
 * gift panel and sign-in row.
 */
package com.bridedor.qiantian.ui.main

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.bridedor.qiantian.R
import com.bridedor.qiantian.base.BaseVMFragment
import com.bridedor.qiantian.basic.NetState
import com.bridedor.qiantian.basic.NetStateType
import com.bridedor.qiantian.basic.QueryType
import com.bridedor.qiantian.bean.beans.AdInfoBean
import com.bridedor.qiantian.bean.beans.SignInInfo
import com.bridedor.qiantian.bean.beans.UserDetailInfo
import com.bridedor.qiantian.bean.events.RechargeSuccessEvent
import com.bridedor.qiantian.bean.events.UserInfoChangeEvent
import com.bridedor.qiantian.core.ui.dialog.SignInDialog
import com.bridedor.qiantian.core.ui.homepage.EditInfoActivity
import com.bridedor.qiantian.core.ui.homepage.HomePageActivity
import com.bridedor.qiantian.core.ui.level.LevelCenterActivity
import com.bridedor.qiantian.core.ui.main.dynamic_square.DynamicActivity
import com.bridedor.qiantian.core.ui.main.dynamic_square.MyPackageActivity
import com.bridedor.qiantian.core.ui.message.activity.VisParentActivity
import com.bridedor.qiantian.core.ui.recharge.RechargeCenterActivity
import com.bridedor.qiantian.core.viewmodel.TodaySignInModel
import com.bridedor.qiantian.helper.AppHelper
import com.bridedor.qiantian.helper.DensityHelper
import com.bridedor.qiantian.manager.GlobalDataPool
import com.bridedor.qiantian.manager.HuanViewModelManager
import com.bridedor.qiantian.suger.dp2px
import com.bridedor.qiantian.suger.hide
import com.bridedor.qiantian.suger.isVisible
import com.bridedor.qiantian.suger.loadImageNoResize
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.suger.setTFMMSansBold
import com.bridedor.qiantian.suger.show
import com.bridedor.qiantian.ui.dialog.RegisterInviteCodeFragment
import com.bridedor.qiantian.ui.safe.AccountAndSecurityActivity
import com.bridedor.qiantian.ui.setting.HelpAndBackActivity
import com.bridedor.qiantian.ui.setting.SettingActivity
import com.bridedor.qiantian.ui.user.XyfCenterActivity
import com.bridedor.qiantian.ui.web.WebActivity
import com.bridedor.qiantian.utils.BalanceUtils
import com.bridedor.qiantian.utils.ForceUtils
import com.bridedor.qiantian.utils.GlideUtil
import com.bridedor.qiantian.utils.GlobalUtils
import com.bridedor.qiantian.utils.ScreenUtils
import com.bridedor.qiantian.utils.SessionUtils
import com.bridedor.qiantian.utils.SharedPreferencesUtils
import com.bridedor.qiantian.utils.TimeUtils
import com.bridedor.qiantian.utils.ToastUtils
import com.bridedor.qiantian.viewmodel.GiftMineModel
import com.bridedor.qiantian.viewmodel.InviteViewModel
import com.bridedor.qiantian.widgets.bgabanner.BGABanner
import com.bridedor.qiantian.widgets.recycler.decoration.GridLayoutSpaceItemDecoration2
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.flexbox.FlexboxLayout
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_mine2.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.startActivity
import org.libpag.PAGFile
import org.libpag.PAGImageView
import java.util.concurrent.TimeUnit

class MineFragment2 : BaseVMFragment<MineViewModel>() {

    private val mMainViewModel by activityViewModels<MainViewModel>()
    internal val mInviteViewModel by activityViewModels<InviteViewModel>()
    private val mViewGiftModel by viewModels<GiftMineModel>()
    /**
     * Remaining gift time, taken from rechargeBagTtl in loadData and decremented once per tick of
     * the per-second interval in startTick.
     */
    var giftTime:Long = 0
    /**
     * Handle of the running countdown, kept so stopTick can end it before a new one starts.
     */
    var disposable: Disposable? = null
    private val pagListener = MineFragment2StartPagListener()
    var isFirstRecharge = false
    /**
     * Copied from the latest loaded info and passed with postNum to DynamicActivity when fl_dynic
     * is clicked.
     */
    var userId:Long = 0L
    var postNum:Long = 0

    companion object {
        fun newInstance(): MineFragment2 {
            return MineFragment2()
        }
    }

    private val bannerAdapter by lazy {
        BannerAdapter()
    }

    private val bannerItemClick by lazy {
            // Ad taps go to AppHelper.openTouch, except a null model or the "SignInDialog" touch
            // type, which do nothing here.
            BGABanner.Delegate<SimpleDraweeView, AdInfoBean> { banner, csv, model, position ->
                if (model == null || model.touchType == "SignInDialog") return@Delegate
                AppHelper.openTouch(model.touchType, model.touchValue, requireActivity())
            }
    }

    private val mSignInAdapter by lazy { SignInAdapter() }
    private var mSignInInfo: SignInInfo? = null

    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
        initViewModel()
        requireView().findViewById<BGABanner>(R.id.bannerAD).setAdapter(bannerAdapter)
        requireView().findViewById<BGABanner>(R.id.bannerAD).setDelegate(bannerItemClick)
        // Seven columns, one row of sign-in days.
        rv_sign_in.layoutManager = GridLayoutManager(requireContext(), 7)
        // Spacing is the screen width left after 334dp, split over the six gaps between seven
        // columns; e.g. a 1080px screen at 3x density gives (1080 - 1002) / 6 = 13px.
        rv_sign_in.addItemDecoration(GridLayoutSpaceItemDecoration2(((ScreenUtils.getScreenWidth() - 334.dp2px()) * 1f / 6).toInt()))
        rv_sign_in.setAdapter(mSignInAdapter)
        // Starts hidden; loadData decides its visibility once user info arrives.
        user_invite_panel.visibility = View.GONE
    }

    private fun initViewModel() {
        // Only successful results are drawn; failed loads leave the page as it was.
        mViewModel.userInfo.observe(this) {
            if (it.isSuccess) {
                loadData(it.requireT())
            }
        }

        // Every error is shown as a toast first; busiCode 1128, 1129 and 1130 also open the
        // edit-info, account-security or real-name screen, and any other code stops at the toast.
        mViewModel.checkAuthorResult.observe(this) { result ->
            if (!result.isSuccess && result.state == NetStateType.ERROR) {
                val errInfo = result.error ?: return@observe
                ToastUtils.show(errInfo.busiMessage)
                when (errInfo.busiCode) {
                    1128 -> {
                        requireActivity().startActivity<EditInfoActivity>()
                    }
                    1129 -> {
                        val intent = Intent(requireActivity(), AccountAndSecurityActivity::class.java)
                        // The security screen starts only when ForceUtils.activityMatch accepts
                        // the intent.
                        if (ForceUtils.activityMatch(intent)) {
                            startActivity(intent)
                        }
                    }
                    1130 -> {
                        ARouter.getInstance().build("/realname/activity/RealNameActivity")
                                .navigation()
                    }
                }
            }
        }
        mViewModel.showSignDialogLiveData.observe(this){
            if (it){
                // Reuses the sign-in row's click handler, which opens the dialog only if
                // mSignInInfo is already loaded.
                requireView().findViewById<LinearLayout>(R.id.ctl_sign_in).performClick()
            }
        }

        HuanViewModelManager.huanQueViewModel.refreshVisitorFlag.observe(this) {
            if (it == true) {
                // Visitor changes reload with QueryType.REFRESH, unlike the other reloads, which
                // use the default query type.
                mViewModel.queryInfo(QueryType.REFRESH)
            }
        }
        mInviteViewModel.mInviteBasicBean.observe(this) {
            // Code 200 means the invite code was bound, so its entry panel is hidden; any other
            // code shows the server's message.
            if (it.code == 200) {
                ToastUtils.show("绑定成功")
                fill_invite_code_panel.hide()
            } else {
                ToastUtils.show(it.message.toString())
            }
        }

        mInviteViewModel.clearFlag.observe(this) {
            if (it == true) {
                mViewModel.queryInfo()
                // Reset to false after reloading, so the same flag value does not trigger another
                // query when it is observed again.
                mInviteViewModel.clearFlag.value = false
            }
        }
        mInviteViewModel.codeSuccessFlag.observe(this) {
            if (it) {
                mViewModel.queryInfo()
            }
        }

        mViewGiftModel.resultBool.observe(this) {
            // Any result from the gift query hides the gift panel, whatever its value.
            requireView().findViewById<ConstraintLayout>(R.id.cl_mine_gift).hide()
        }
    }

    /**
     * Load states are not shown on this page.
     */
    override fun showLoadState(state: NetState) {
    }

    /**
     * Showing or hiding a fragment through a transaction does not call onResume, so the balance
     * and user info are refreshed here when the page becomes visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            BalanceUtils.queryLatestBalance()
            mViewModel.queryInfo()
        }
    }

    /**
     * Draws one UserDetailInfo onto the page and copies parts of it into session, preferences and
     * global state; it runs on every successful userInfo update, so each branch sets both the
     * shown and the hidden case.
     */
    private fun loadData(info: UserDetailInfo) {
        info.let {
            // A positive TTL shows the gift panel and starts the animation and countdown; zero or
            // less hides the panel.
            if (it.rechargeBagTtl > 0) {
                giftTime = it.rechargeBagTtl
                startPag()
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.cl_mine_gift).hide()
            }
            // The customer URL is kept both in GlobalDataPool and in shared preferences under
            // "CUSTOMER_URL".
            GlobalDataPool.customerUrl = info.customerUrl
            postNum = info.totalPostNum
            // Reads the view model's current userInfo rather than info, which here is the same
            // value, since this runs from its observer.
            judgeRedPoint()
            SharedPreferencesUtils.commitString(
                    "CUSTOMER_URL",
                    it.customerUrl
            )

            GlideUtil.loadCircular(requireActivity(), info.baseInfoVO.headPic, requireView().findViewById(R.id.headImage))

            requireView().findViewById<TextView>(R.id.tvNickName).text = info.baseInfoVO.nickname
            userId=info.baseInfoVO.userId
            requireView().findViewById<TextView>(R.id.tv_user_id).text = "ID: ${info.baseInfoVO.userId}"

            // 清空之前的小图标
            requireView().findViewById<LinearLayout>(R.id.ll_small_icon_container).removeAllViews()
            // 动态创建小图标
            it.smallPics.forEachIndexed { index, imageUrl ->
                val imageView = SimpleDraweeView(requireActivity())
                // Each icon is 40x14dp, with a 6dp start margin for all but the first.
                val params = LinearLayout.LayoutParams(40.dp2px(), 14.dp2px())
                params.marginStart = if (index > 0) 6.dp2px() else 0
                imageView.layoutParams = params

                // 使用 loadImageNoResize 加载图片
                imageView.loadImageNoResize(imageUrl)

                // 设置点击事件
                imageView.onClickNew(ClickLoadData(index,it))

                requireView().findViewById<LinearLayout>(R.id.ll_small_icon_container).addView(imageView)
            }

            // A null or empty VIP type is stored as an empty string.
            if (info.baseInfoVO.vipType.isNullOrEmpty()) {
                SessionUtils.setVip("")
            } else {
                SessionUtils.setVip(info.baseInfoVO.vipType)
            }

            // Only the exact string "True" shows the panel; any other value, including different
            // case, hides it.
            if (info.showCustomer == "True") {
                mine_service_panel.show()
            } else {
                mine_service_panel.hide()
            }
            // The record button is shown and wired only when an award picture URL is present.
            if (info.perfectInfoAwardPic.isNotEmpty()) {
                requireView().findViewById<ImageView>(R.id.iv_record_get).show()
                requireView().findViewById<ImageView>(R.id.iv_record_get).onClickNew(ClickRecord())
            } else {
                requireView().findViewById<ImageView>(R.id.iv_record_get).hide()
            }
            SessionUtils.setUserType(info.baseInfoVO.userType)
            SessionUtils.setHeaderPic(info.baseInfoVO.headPic)
            requireView().findViewById<TextView>(R.id.tv_level_status).text = it.levelText

            val ivAuthAward = requireView().findViewById<SimpleDraweeView>(R.id.iv_auth_award)
            ivAuthAward.loadImageNoResize(info.authInfoAwardPic)

            loadAd(info.adList)

            val userLookMeVO = info.userLookMeVO
            // A missing visitor object or a count of zero hides the badge; counts above 99 show
            // "99+", e.g. 150 gives "99+" and 42 gives "42".
            if (userLookMeVO != null && userLookMeVO.visitCnt > 0) {
                var visitCount: String = if (userLookMeVO.visitCnt > 99) {
                    "99+"
                } else {
                    userLookMeVO.visitCnt.toString()
                }
                requireView().findViewById<TextView>(R.id.tv_visitor_count).show()
                requireView().findViewById<TextView>(R.id.tv_visitor_count).setTFMMSansBold()
                requireView().findViewById<TextView>(R.id.tv_visitor_count).text = visitCount
            } else {
                requireView().findViewById<TextView>(R.id.tv_visitor_count).hide()
            }

            // The first-recharge background is shown only when a picture URL is present.
            if (info.chargeDiscount.pic.isNotEmpty()) {
                requireView().findViewById<SimpleDraweeView>(R.id.iv_first_bg).show()
                requireView().findViewById<SimpleDraweeView>(R.id.iv_first_bg).loadImageNoResize(info.chargeDiscount.pic)
            } else {
                requireView().findViewById<SimpleDraweeView>(R.id.iv_first_bg).hide()
            }

            // Kept for the sign button, the sign-in dialog and onInformationChangeEvent; a null
            // value hides the whole sign-in row.
            mSignInInfo = info.signInInfo
            mSignInInfo?.apply {
                requireView().findViewById<LinearLayout>(R.id.ctl_sign_in).show()
                requireView().findViewById<TextView>(R.id.tv_sign_in_title).text = "${daysNum}天"
                mSignInAdapter.setList(signDetailList)
                // The sign button is selected and enabled only while today is not yet signed.
                requireView().findViewById<TextView>(R.id.tv_sign).isSelected = !nowDaySigned
                requireView().findViewById<TextView>(R.id.tv_sign).isEnabled = !nowDaySigned
                if (!nowDaySigned){
                    requireView().findViewById<TextView>(R.id.tv_sign).setTextColor(resources.getColor(R.color.white))
                    requireView().findViewById<TextView>(R.id.tv_sign).text = "签到"
                }else{
                    requireView().findViewById<TextView>(R.id.tv_sign).text = "已签到"
                }

                // The fixed prefix is five characters, so the spans start at index 5 and stop
                // before the final character; e.g. daysNum 12 gives length 8 and spans over [5,
                // 7), which is "12".
                val mText = "已连续签到${daysNum}天"
                val spannableStringBuilder = SpannableStringBuilder(mText)
                val foregroundColorSpan = ForegroundColorSpan(GlobalUtils.getColor(R.color.primary_color))
                val foregroundSizeSpan = AbsoluteSizeSpan(DensityHelper.sp2px(14f))
                spannableStringBuilder.setSpan(
                        foregroundColorSpan, 5, spannableStringBuilder.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableStringBuilder.setSpan(
                        foregroundSizeSpan, 5, spannableStringBuilder.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // When the server sets showPopup, the dialog opens on its own with show, while the
                // row click uses showPositive.
                if (mSignInInfo!!.showPopup){
                    if (mSignInInfo!=null){
                        val dialog = SignInDialog.newInstance(mSignInInfo!!)
                        dialog.show(requireActivity().supportFragmentManager, "SignInDialog")
                    }
                }
            } ?:  run {
                requireView().findViewById<LinearLayout>(R.id.ctl_sign_in).hide()
            }

            // Both branches set the button text, the badge image and the detail text; only an
            // opened VIP shows iv_vip.
            if (it.vipInfo.opened) {
                requireView().findViewById<ImageView>(R.id.iv_vip_coper).imageResource = R.mipmap.mine_vip_huiyuandaoqi
                requireView().findViewById<TextView>(R.id.tv_vip_time).text = it.vipInfo.detail
                requireView().findViewById<TextView>(R.id.tv_vip_open).text = "立即续费"
                requireView().findViewById<ImageView>(R.id.iv_vip).show()
            } else {
                requireView().findViewById<TextView>(R.id.tv_vip_open).text = "立即开通"
                requireView().findViewById<ImageView>(R.id.iv_vip_coper).imageResource = R.mipmap.mine_vip_zgshenfen
                requireView().findViewById<TextView>(R.id.tv_vip_time).text = it.vipInfo.detail
                requireView().findViewById<ImageView>(R.id.iv_vip).hide()
            }
            // This is overwritten a few lines later by the showInviteFriend check, so the final
            // visibility follows that flag.
            user_invite_panel.visibility = if (it.shareUrl.isNullOrEmpty()) View.GONE else View.VISIBLE

            if (info.showInvite == "True") {
                fill_invite_code_panel.show()
            } else {
                fill_invite_code_panel.hide()
            }

            if (info.showInviteFriend == "True") {
                user_invite_panel.show()
            } else {
                user_invite_panel.hide()
            }

        }
    }

    /**
     * Wires every click handler once; most handlers read mViewModel.userInfo when clicked, so they
     * act on the latest loaded data.
     */
    override fun initEvents(rootView: View) {
        // Hidden here, though a click handler is still attached to it below.
        requireView().findViewById<FlexboxLayout>(R.id.mine_change).visibility = View.GONE

        cl_mine_gift.onClickNew {
            mViewGiftModel.searchInfo()
        }

        user_my_xyf.onClickNew {
            val intent = Intent(requireActivity(), XyfCenterActivity::class.java)
            startActivity(intent)
        }
        user_my_package.onClickNew {
            val intent = Intent(requireActivity(), MyPackageActivity::class.java)
            startActivity(intent)
        }

        tv_sign.onClickNew {
            if (mSignInInfo != null){
                TodaySignInModel().apply {
                    // nowDayIndex is one-based, so day 3 reads adapter position 2; a
                    // TodaySignInModel is created for each click and signs in for that item.
                    current = mSignInAdapter.getItemOrNull(mSignInInfo?.nowDayIndex!!-1)
                    signIn()
                }
            }else{
                ToastUtils.show("签到信息获取错误")
            }
        }

        ctl_sign_in.onClickNew {
            mSignInInfo?.apply {
                val dialog = SignInDialog.newInstance(this)
                dialog.showPositive(requireActivity().supportFragmentManager, "SignInDialog")
            }
        }

        ll_rz.onClickNew(RzClick())

        mine_qa_panel.onClickNew {
            // Opens help only when customerInfoVO is present, passing the customer URL along with
            // it.
            mViewModel.userInfo.value?.t?.customerInfoVO?.let {
                HelpAndBackActivity.newInstance(
                        requireActivity(),
                        it,
                        mViewModel.userInfo.value?.t?.customerUrl
                )
            }
        }

        mine_change.onClickNew(ChangeClick())

        ll_visitor.onClickNew {
            val intent = Intent(requireActivity(), VisParentActivity::class.java)
            requireActivity().startActivity(intent)
        }

        fl_dynic.onClickNew {
            DynamicActivity.newInstance(requireActivity(), userId, postNum)
        }

        ll_withdraw.onClickNew(WithdrawClick())

        user_invite_panel.onClickNew {
            mViewModel.userInfo.value?.t?.shareUrl?.run {
                WebActivity.startWeb(requireActivity(), this)
            }
        }

        ll_user_profile_panel.onClickNew {
            HomePageActivity.newInstance(requireActivity(), SessionUtils.getUserId())
        }

        mine_setting_panel.onClickNew {
            // Falls back to level 0 when no user info is loaded yet.
            val level = mViewModel.userInfo.value?.t?.baseInfoVO?.anchorLevel ?: 0
            SettingActivity.newInstance(requireActivity(), level)
        }

        mine_service_panel.onClickNew {
            mViewModel.userInfo.value?.t?.customerUrl?.run {
                WebActivity.startWeb(requireActivity(), this)
            }
        }

        user_auth_panel.onClickNew(AuthClick())
        ll_earn_coin.onClickNew(EarnCoinClick())

        tv_edit.onClickNew {
            val intent = Intent(requireActivity(), EditInfoActivity::class.java)
            if (ForceUtils.activityMatch(intent)) {
                startActivity(intent)
            }
        }

        user_level_panel.onClickNew {
            requireActivity().startActivity<LevelCenterActivity>()
        }

        fl_recharge.onClickNew {
            requireActivity().startActivity<RechargeCenterActivity>()
        }

        fill_invite_code_panel.onClickNew {
            RegisterInviteCodeFragment().apply {
                // The dialog gets a listener that refers back to this fragment.
                call = MineFragment2InviteCodeListener(this@MineFragment2)
            }.show(parentFragmentManager, "RegisterInviteCodeFragment")
        }
        mine_greet_panel.onClickNew(GreetClick())
    }

    override fun onResume() {
        super.onResume()
        // Reloads on each resume, so the page follows changes made on other screens.
        mViewModel.queryInfo()
    }

    /**
     * Shows the main red point when the "Visit" tab has new entries; if several tabs are "Visit",
     * the last one's addCount wins, and no list means 0.
     */
    private fun judgeRedPoint() {
        val userDataTabList = mViewModel.userInfo.value?.t?.userDataTabList
        var addCount = 0
        userDataTabList?.let {
            it.forEach { info ->
                if (info.userDataTabType == "Visit") {
                    addCount = info.addCount
                }
            }
        }
        mMainViewModel.showMineRedPoint.value = addCount > 0
    }

    /**
     * Null hides the banner. An empty list hides it only if it is visible, after turning off
     * autoplay and scrolling and clearing its data. A non-empty list shows it with autoplay only
     * for two or more ads and goes back to the first page.
     */
    private fun loadAd(adList: MutableList<AdInfoBean>?) {
        if (adList != null) {
            if (adList.isEmpty()) {
                requireView().findViewById<BGABanner>(R.id.bannerAD).let {
                    if (it.isVisible()) {
                        requireView().findViewById<BGABanner>(R.id.bannerAD)?.setAutoPlayAble(false)
                        requireView().findViewById<BGABanner>(R.id.bannerAD)?.setAllowUserScrollable(false)
                        requireView().findViewById<BGABanner>(R.id.bannerAD)?.setData(adList, null)
                        requireView().findViewById<BGABanner>(R.id.bannerAD).hide()
                    }
                }
            } else {
                requireView().findViewById<BGABanner>(R.id.bannerAD).show()
                requireView().findViewById<BGABanner>(R.id.bannerAD)?.setData(
                    adList,
                    null
                )
                requireView().findViewById<BGABanner>(R.id.bannerAD)?.setAutoPlayAble(adList.size > 1)
                requireView().findViewById<BGABanner>(R.id.bannerAD).viewPager?.setPageMargin(10.dp2px()) //用于设置 page 之间的宽度
                if (adList.size > 1) {
                    requireView().findViewById<BGABanner>(R.id.bannerAD)?.setCurrentItem(0)
                }
            }
        } else {
            requireView().findViewById<BGABanner>(R.id.bannerAD)?.hide()
        }
    }

    /**
     * Shows the gift panel, loads "mine_gift.pag" from assets into pag_water, starts the
     * countdown, then plays.
     */
    private fun startPag() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_mine_gift).show()
        val file = PAGFile.Load(requireActivity().assets, "mine_gift.pag")
        requireView().findViewById<PAGImageView>(R.id.pag_water).show()
        requireView().findViewById<PAGImageView>(R.id.pag_water).setComposition(file)
        requireView().findViewById<PAGImageView>(R.id.pag_water).setRepeatCount(-1)
        // The one listener is added once, however often the panel is started again.
        requireView().findViewById<PAGImageView>(R.id.pag_water).removeListener(pagListener)
        requireView().findViewById<PAGImageView>(R.id.pag_water).addListener(pagListener)
        startTick()
        requireView().findViewById<PAGImageView>(R.id.pag_water).play()
    }

    /**
     * Ticks at 0s, 1s, 2s and so on, giftTime + 1 times; each tick lowers giftTime by one and
     * shows it. E.g. giftTime 3 shows 2, then 1, then hides the panel and stops at 0.
     */
    private fun startTick() {
        // Ends any earlier countdown so only one interval changes giftTime at a time.
        stopTick()
        disposable = Observable.intervalRange(1, giftTime + 1, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .map { it: Long -> giftTime + 1 - it }
            .subscribe({
                giftTime--
                if (giftTime > 0) {
                    val s = TimeUtils.countDownTimeFormat(giftTime)
                    requireView().findViewById<TextView>(R.id.tv_mine_count).text = s
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.cl_mine_gift).hide()
                    stopTick()
                }
            }, TickError()) {
                requireView().findViewById<ConstraintLayout>(R.id.cl_mine_gift).hide()
            }
    }

    /**
     * Does nothing when no countdown was started or it is already disposed.
     */
    fun stopTick() {
        if (disposable != null && !disposable!!.isDisposed) disposable!!.dispose()
    }

    /**
     * A finished recharge hides the gift panel; the countdown keeps its own timer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChargeSuccessEvent(event: RechargeSuccessEvent) {
        requireView().findViewById<ConstraintLayout>(R.id.cl_mine_gift).hide()
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Marks today as signed without a reload: sets today's entry (at index nowDayIndex - 1) to
     * signed with the event's picture, greys out and disables the button, and shows one more day
     * than daysNum.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInformationChangeEvent(event: UserInfoChangeEvent) {
        val signInInfo = mSignInInfo

        signInInfo?.apply {
            requireView().findViewById<TextView>(R.id.tv_sign).text = "已签到"
            signDetailList[nowDayIndex - 1].hasSigned = true
            signDetailList[nowDayIndex - 1].pic = event.pic
            requireView().findViewById<TextView>(R.id.tv_sign).isSelected = false
            requireView().findViewById<TextView>(R.id.tv_sign).isEnabled = false
            requireView().findViewById<TextView>(R.id.tv_sign).setTextColor(Color.parseColor("#999999"))
            mSignInAdapter.setList(signDetailList)
            requireView().findViewById<TextView>(R.id.tv_sign_in_title).text = "${(daysNum+1)}天"

            // Writes the change back so later clicks and dialogs see today as signed.
            mSignInInfo?.signDetailList = signDetailList
            mSignInInfo?.nowDaySigned = true

        }

    }

    /**
     * The layout whose synthetic view properties this fragment uses.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_mine2
    }

    /**
     * Left empty; data loads through onResume and onHiddenChanged instead.
     */
    override fun lazyLoadData() {
    }

}

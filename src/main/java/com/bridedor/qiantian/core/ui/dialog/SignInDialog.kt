/*
 * Shows a seven-day sign-in calendar from the SignInInfo passed in its arguments and drives one
 * action button through the sign-in and double-reward flow. renderData maps the info's day index
 * and signed flags to a button state in signType, and the click handler uses that state to call
 * mViewModel.signIn() or to play a rewarded video. Observers registered in initViewModel update
 * mSignInInfo and the button when the view model reports a sign-in result, a double reward or an
 * award. The video's reward callback only sets isLoadAds, and onResume turns that flag into the
 * double-reward request.
 */
package com.bridedor.qiantian.core.ui.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bridedor.qiantian.base.BaseVMDialogFragment
import com.bridedor.qiantian.basic.NetState
import com.bridedor.qiantian.basic.NetStateType
import com.bridedor.qiantian.bean.beans.AwardDetail
import com.bridedor.qiantian.bean.beans.SignDetailItem
import com.bridedor.qiantian.bean.beans.SignInInfo
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.core.viewmodel.TodaySignInModel
import com.bridedor.qiantian.suger.hide
import com.bridedor.qiantian.suger.loadImageNoResize
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.suger.show
import com.bridedor.qiantian.utils.AdInterface
import com.bridedor.qiantian.utils.MediationRewardVideo
import com.bridedor.qiantian.utils.SessionUtils
import com.bridedor.qiantian.utils.ToastUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.joy.basemodel.util.TTAdManagerHolder
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.dialog_sign_in.*
import kotlinx.coroutines.launch
import org.jetbrains.anko.imageResource

//签到界面
class SignInDialog : BaseVMDialogFragment<TodaySignInModel>() {
    /**
     * Read from the arguments in onViewCreated; the signInResult observer changes it in place and
     * renders it again.
     */
    private var mSignInInfo: SignInInfo? = null

    //签到item
    private val mAdapter by lazy {
        // Each bind rewrites the text, colours and backgrounds of both card layouts, so a recycled
        // holder keeps nothing from the item it showed before.
        object : BaseQuickAdapter<SignDetailItem, BaseViewHolder>(R.layout.item_sign_in) {
            override fun convert(holder: BaseViewHolder, item: SignDetailItem) {
                holder.getView<TextView>(R.id.tv_top).setTextColor(Color.parseColor("#999999"))
                holder.getView<TextView>(R.id.tv_top2).setTextColor(Color.parseColor("#999999"))
                if (item.hasSigned) {
                    holder.getView<TextView>(R.id.tv_top).text = "已签"
                    holder.getView<TextView>(R.id.tv_top2).text = "已签"

                    holder.setBackgroundResource(
                        R.id.fl_content,
                        R.mipmap.bg_unsign
                    )
                    holder.setBackgroundResource(
                        R.id.fl_content_seven,
                        R.mipmap.bg_unsign
                    )
                    holder.setTextColor(R.id.tv_gift_num, Color.parseColor("#999999"))
                    holder.setTextColor(R.id.tv_gift_num_seven, Color.parseColor("#999999"))
                } else {
                    // The label comes from the list position, so position 0 reads as day 1 and
                    // position 6 as day 7.
                    holder.getView<TextView>(R.id.tv_top).text = "第" + (holder.layoutPosition + 1) + "天"
                    holder.getView<TextView>(R.id.tv_top2).text = "第" + (holder.layoutPosition + 1) + "天"
                    holder.setTextColor(R.id.tv_gift_num, Color.parseColor("#333333"))
                    holder.setTextColor(R.id.tv_gift_num_seven, Color.parseColor("#333333"))
                    holder.setBackgroundResource(
                        R.id.fl_content,
                        R.mipmap.ic_dialog_item_un_sign_bg
                    )
                    holder.setBackgroundResource(
                        R.id.fl_content_seven,
                        R.mipmap.ic_dialog_item_un_sign_bg
                    )
                }
                holder.getView<SimpleDraweeView>(R.id.iv_award_pic).loadImageNoResize(item.pic)
                holder.setText(R.id.tv_gift_num, item.awardName)
                holder.setText(R.id.tv_gift_num_seven, item.awardName)
                //第七天的卡片占两格，使用单独的布局
                if (holder.bindingAdapterPosition == 6) {
                    holder.getView<View>(R.id.fl_content_seven).show()
                    holder.getView<View>(R.id.fl_content).hide()
                    holder.getView<SimpleDraweeView>(R.id.iv_award_pic_seven).loadImageNoResize(item.pic)
                } else {
                    holder.getView<View>(R.id.fl_content_seven).hide()
                    holder.getView<View>(R.id.fl_content).show()
                }
            }
        }
    }
    /**
     * Set by onRewardArrived and consumed by onResume.
     */
    var isLoadAds: Boolean = false
    override fun getLayoutId(): Int {
        return R.layout.dialog_sign_in
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back and outside taps cannot close the dialog; the close button and the awardResult
        // observer call dismiss().
        setCancelable(false)
        // The key matches the one written by newInstance. With no info, renderData never runs, so
        // signType stays 0, the button does nothing and the list stays empty.
        mSignInInfo = arguments?.getParcelable("signInInfo")
        initViewModel()
        mSignInInfo?.let {
            renderData(it)
        }
        TTAdManagerHolder.init(requireActivity())
    }

    override fun onResume() {
        super.onResume()
        // Written to the default MMKV store on every resume, not only after an ad.
        MMKV.defaultMMKV().encode("adsType", "Sign")
        // onRewardArrived sets isLoadAds for a valid reward while the ad covers this dialog, so the
        // double reward is requested here once the user comes back. The flag is cleared first so a
        // later resume cannot request it again.
        if (isLoadAds) {
            isLoadAds = false
            mViewModel.getDoubleReward(nowIndex.toString(), SessionUtils.getADuuid())
        }
    }

    fun initViewModel() {
        // On success the button is enabled again and today's card is marked signed. An index above
        // 0 is one-based, so nowDayIndex 3 marks item 2; an index of 0 marks item 0, and a
        // negative index changes nothing. renderData then runs with nowDaySigned true, which moves
        // the button to the double-sign state unless a double sign is already recorded.
        mViewModel.signInResult.observe(this) {
            if (it.isSuccess) {
                okText.isEnabled = true
                mSignInInfo?.run {
                    if (nowDayIndex > 0) {
                        signDetailList[nowDayIndex - 1].hasSigned = true
                        nowDaySigned = true
                        signDetailList[nowDayIndex - 1].pic = it?.requireT()?.pic.toString()
                        renderData(this)
                    } else if (nowDayIndex == 0) {
                        signDetailList[nowDayIndex].hasSigned = true
                        nowDaySigned = true
                        signDetailList[nowDayIndex].pic = it?.requireT()?.pic.toString()
                        renderData(this)
                    }
                }
            } else {
                ToastUtils.show("签到报错")
            }
        }
        // Moves the button straight to the finished state without going through renderData, so
        // mSignInInfo keeps its old nowDayDoubleSigned value.
        mViewModel.doubleRewardLiveData.observe(this) {
            //双倍签到成功后
            signType = 0
            okText.imageResource = R.mipmap.ic_dialog_btn_signed
            okText.isEnabled = false
            DoubleAwardFragment.newInstance(it.awardName).show(requireActivity(), "mDoubleAwardFragment")
        }
        //领奖卡片
        mViewModel.awardResult.observe(this) {
            if (it != null) {
                mViewModel.signInfo.value?.t?.run {
                    // inSignInAwardAct chooses the share dialog; otherwise an AwardDetail is built
                    // from the award plus the task and touch fields of the sign-in info.
                    if (this.inSignInAwardAct) {
                        val mAwardFragment = SignShareActiveDialog.newInstance("SignIned")
                        mAwardFragment.showPositive(
                            requireActivity().supportFragmentManager,
                            "SignShareActiveDialog"
                        )
                    } else {
                        val bean = AwardDetail(
                            it.pic,
                            it.awardName,
                            it.count,
                            taskInfo = this.taskInfo,
                            touchType = this.touchType,
                            touchValue = this.touchValue,
                            tips = this.tips
                        )
                        AwardDetailDialog.newInstance(bean).show(requireActivity(), "AwardDetailDialog")
                    }
                    dismiss()
                }
            }
        }
    }


    /**
     * Day index from the last rendered info, sent as text with the double-reward request in
     * onResume.
     */
    var nowIndex = 0
    /**
     * Set only by renderData and the doubleRewardLiveData observer, and read by the button's click
     * handler.
     */
    var signType = 0//0表示签到完，1签到，2双倍签到

    /**
     * Button state: not signed today gives 1, signed but not double-signed gives 2, and both
     * signed gives 0 with the button disabled.
     */
    private fun renderData(info: SignInInfo) {
        SessionUtils.setAdsCodeId(info.codeId)
        nowIndex = info.nowDayIndex
        if (info.nowDaySigned) {
            //今天已签到
            if (info.nowDayDoubleSigned) {
                //已双倍签到
                signType = 0
                okText.imageResource = R.mipmap.ic_dialog_btn_signed
                okText.isEnabled = false
            } else {
                //双倍签到
                signType = 2
                okText.imageResource = R.mipmap.ic_dialog_btn_double_sign
                okText.isEnabled = true
            }
        } else {
            //今天未签到
            signType = 1
            okText.imageResource = R.mipmap.ic_dialog_btn_un_sign
            okText.isEnabled = true
        }
        //当前签到卡
        if (info.nowDayIndex > 0) {
            mViewModel.setCurrent(info.signDetailList[info.nowDayIndex - 1])
            mAdapter.setList(info.signDetailList)
        } else if (info.nowDayIndex == 0) {
            mViewModel.setCurrent(info.signDetailList[info.nowDayIndex])
            mAdapter.setList(info.signDetailList)
        }
    }


    override fun order(): Int {
        return 9999
    }


    override fun initViews() {
        // Four columns with the seventh card two wide: positions 0 to 3 fill the first row, and 4,
        // 5 and 6 fill the second with 1 + 1 + 2 spans.
        val gridLayoutManager = GridLayoutManager(requireContext(), 4)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (position == 6) 2 else 1
            }
        }
        mRecyclerView.layoutManager = gridLayoutManager
        mRecyclerView.adapter = mAdapter

        //签到确认
        okText.onClickNew {
            // 0表示签到完，1签到，2双倍签到
            when (signType) {
                0 -> {
                }

                1 -> {
                    //正常签到
                    mSignInInfo?.run {
                        // Runs only when sign-in info was passed in; the outcome arrives through
                        // signInResult.
                        mViewModel.signIn()
                    }
                }

                2 -> {
                    //双倍签到
                    startAds()
                }

                else -> {
                }
            }
        }
        //关闭
        ivClose.onClickNew {
            dismiss()
        }
    }

    fun startAds() {
        // The ad is created inside the dialog's lifecycle scope. Only onVideoComplete and
        // onRewardArrived act; load, show, close, click and error callbacks do nothing.
        lifecycleScope.launch {
            val mAdUnit = MediationRewardVideo(requireActivity(), object : AdInterface {
                override fun loadError() {

                }

                override fun onAdShow() {

                }

                override fun onAdClose(isRewardValid: Boolean) {

                }

                override fun onAdVideoBarClick() {

                }

                // The DoubleAwardFragment is shown with an empty award name here. The named award
                // is shown later by the doubleRewardLiveData observer.
                override fun onVideoComplete() {
                    DoubleAwardFragment.newInstance("").show(requireActivity(), "")
                }

                override fun onRewardArrived(
                    isRewardValid: Boolean,
                    rewardType: Int,
                    extraInfo: Bundle?
                ) {
                    // An invalid reward also clears the flag, so onResume makes no request.
                    isLoadAds = isRewardValid
                }

                override fun onVideoError() {

                }
            })
            mAdUnit.showAd()
        }
    }

    override fun configDialog() {
        setDialogSize(Gravity.CENTER, 26, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Every network state is ignored; failures of signIn surface only through signInResult's
     * toast.
     */
    override fun showLoadState(state: NetState) {
        when (state.state) {
            NetStateType.SUCCESS -> {
            }

            NetStateType.LOADING -> {
            }

            NetStateType.ERROR -> {
            }

            NetStateType.NETWORK_ERROR -> {
            }
        }
    }

    companion object {
        /**
         * Packs the info under the "signInInfo" key that onViewCreated reads back.
         */
        fun newInstance(signInInfo: SignInInfo) = SignInDialog().apply {
            arguments = Bundle().apply {
                putParcelable("signInInfo", signInInfo)
            }
        }
    }
}

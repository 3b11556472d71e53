/*
 * Shows a bottom-sheet dialog of gift bags that the user can buy, with one title tab per bag, a
 * swipeable page per bag and a rotating strip of recent buy records. Data comes from
 * GiftBagRechargeViewModel, while the purchase itself goes through RechargeCenterViewModel, which
 * is shared with the host activity. Tapping a bag's buy button stores its template in the shared
 * model, then sets a pay type directly or opens RechargeTypeFragment. The pay-type observer builds
 * an order request, the payValue observer launches WeChat or Alipay, and the outcome arrives later
 * as an EventBus PayResultEvent. Several shared LiveData values are reset to null after handling
 * so each one is acted on only once.
 */
package com.bridedor.qiantian.core.ui.recharge

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.android.arouter.launcher.ARouter
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.base.dialog.H5Fragment
import com.bridedor.qiantian.base.dialog.LoadingDialog
import com.bridedor.qiantian.bean.beans.BagInfo
import com.bridedor.qiantian.bean.beans.PayResultInfo
import com.bridedor.qiantian.bean.beans.RechargeTpl
import com.bridedor.qiantian.bean.beans.SingleBuyRecord
import com.bridedor.qiantian.bean.events.PayResultEvent
import com.bridedor.qiantian.bean.forms.PayForm
import com.bridedor.qiantian.constant.IntentParamKey
import com.bridedor.qiantian.constant.PayResult
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.core.adapter.GiftBagAdapter
import com.bridedor.qiantian.core.manager.AliPayManager
import com.bridedor.qiantian.core.viewmodel.GiftBagRechargeViewModel
import com.bridedor.qiantian.init.CommonInit
import com.bridedor.qiantian.interfaces.routerservice.AppCommonService
import com.bridedor.qiantian.interfaces.routerservice.LoginAndShareService
import com.bridedor.qiantian.suger.hide
import com.bridedor.qiantian.suger.loadImage
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.suger.show
import com.bridedor.qiantian.ui.web.WebActivity
import com.bridedor.qiantian.utils.ForceUtils
import com.bridedor.qiantian.utils.NetUtils
import com.bridedor.qiantian.utils.SessionUtils
import com.bridedor.qiantian.utils.ToastUtils
import com.bridedor.qiantian.widgets.BuyRecordView
import com.facebook.drawee.view.SimpleDraweeView

import kotlinx.android.synthetic.main.fragment_gift_bag_recharge.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GiftBagRechargeFragment : BaseDialogFragment() {


    private var mLoadingDialog: LoadingDialog? = null

    override fun getLayoutId(): Int = R.layout.fragment_gift_bag_recharge

    private val mGiftBagRechargeViewModel: GiftBagRechargeViewModel by viewModels()

    private val mRechargeViewModel: RechargeCenterViewModel by activityViewModels()

    /**
     * Created with the fragment, so the page-change callback and child-click listener can be
     * attached to it before any bag data arrives.
     */
    private val mAdapter = GiftBagAdapter()


    /**
     * Listeners and observers are wired before getBagInfo is called, so the first bag result
     * reaches an observer that is already registered.
     */
    override fun initViews() {

        initListener()

        initViewModel()

        initViewPager2()

        mGiftBagRechargeViewModel.getBagInfo()
    }


    private fun initListener() {
        tv_bag_title_0.onClickNew {
            selTitle(0)
        }
        tv_bag_title_1.onClickNew {
            selTitle(1)
        }
        tv_bag_title_2.onClickNew {
            selTitle(2)
        }
        tv_bag_title_3.onClickNew {
            selTitle(3)
        }
        // Does nothing until bag info has loaded and carries a ruleUrl; the rules page then opens
        // as a child H5Fragment dialog.
        iv_help.onClickNew {
            mGiftBagRechargeViewModel.bagInfoData.value?.let {
                it.ruleUrl?.let {
                    val fragment = H5Fragment.newInstance(it)
                    fragment.show(childFragmentManager, "H5Fragment")
                }
            }
        }
        // Opens the full recharge center and closes this sheet, so the two never stay on screen
        // together.
        tv_more_recharge.onClickNew {
            ARouter.getInstance().build("/core/activity/RechargeCenterActivity").navigation(requireActivity())
            dismiss()
        }
    }

    override fun configDialog() {
        setDialogSize(Gravity.BOTTOM, 0, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun initViewPager2() {
        viewPager2.adapter = mAdapter
        // Swiping a page re-selects the matching tab; selTitle skips setting currentItem when it
        // already matches, so tab taps and swipes do not feed back into each other.
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                selTitle(position)
            }
        })
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val item = mAdapter.getItemOrNull(position) ?: return@setOnItemChildClickListener
            if (view.id == R.id.iv_recharge) {
                if (item.received == "True") {//已经领取过该礼包
                    return@setOnItemChildClickListener
                }
                // The chosen bag's template id is stored in the shared model before any pay type
                // is set, because saveAppPay reads it from there and refuses to pay without it.
                mRechargeViewModel.currentSelRechargeTpl = RechargeTpl(tplId = item.rechargeTplId)
                mGiftBagRechargeViewModel.bagInfoData.value?.let {
                    it.payTypes?.let { payTypes ->
                        if (payTypes.contains("WXPayApp") && payTypes.contains("AlipayApp")) {
                            mRechargeTypeFragment.show(
                                childFragmentManager,
                                "RechargeTypeFragment"
                            )
                        } else {
                            if (payTypes.contains("WXPayApp")) {
                                mRechargeViewModel.payTypeData.value = "WXPayApp"
                                return@setOnItemChildClickListener
                            } else if (payTypes.contains("AlipayApp")) {
                                mRechargeViewModel.payTypeData.value = "AlipayApp"
                                return@setOnItemChildClickListener
                            }
                        }
                        val map = HashMap<String, Any>()
                        // The price is sent as an integer: "30" becomes 30, while "19.9" or an
                        // empty string becomes 0, because toIntOrNull rejects anything that is not
                        // a whole number.
                        map["recharge_amount"] = item.currentPrice.toIntOrNull() ?: 0
                        ARouter.getInstance().build("/app/service/AppCommonService").navigation().let {
                            if (it is AppCommonService) {
                                it.umengEvent("recharge_click", map)
                            }
                        }
                    }
                }
            }
        }
    }


    private fun initViewModel() {
        // Each new bag list, including the reload after a successful payment, rebuilds the tabs
        // and jumps back to the first bag.
        mGiftBagRechargeViewModel.bagInfoData.observe(this) {
            it?.let {
                showViewByData(it)
                selTitle(0)
            }
        }
        mGiftBagRechargeViewModel.showTimeContent.observe(this) {
            it?.let {
                tv_time.text = "限时 $it"
            }
        }
        // A pay type posted here, by this fragment or by whatever else writes the shared model,
        // starts order creation. Resetting the value to null afterwards stops the same type from
        // starting a second order when the observer fires again. The null it posts is skipped by
        // the let.
        mRechargeViewModel.payTypeData.observe(this) { it ->
            it?.let {
                when (it) {
                    "AlipayApp" -> {
                        saveAppPay("AlipayApp")
                    }
                    "WXPayApp" -> {
                        saveAppPay("WXPayApp")
                    }
                }
                mRechargeViewModel.payTypeData.value = null
            }
        }

        // Each pay result from the shared model is launched once and then cleared for the same
        // reason as payTypeData above.
        mRechargeViewModel.payValue.observe(this) {
            it ?: return@observe
            callPay(it)
            mRechargeViewModel.payValue.value = null
        }

        mRechargeViewModel.isShowPayLoading().observe(this) { it ->
            it ?: return@observe
            isShowPayLoading(it)
            mRechargeViewModel.isShowPayLoading().value = null
        }
    }

    /**
     * Fills up to four tabs in list order and picks each tab's background from the list size. With
     * three bags, tab 0 gets the left shape, tab 1 the normal shape and tab 2 the right shape.
     * With one bag, tab 0 gets the "only" shape. Tab 3 always gets the right shape. Bags past
     * index 3 get no tab, but the adapter still receives the whole list.
     */
    private fun showViewByData(data: BagInfo) {
        var hasRecom = -1 // 推荐礼包所在位置，-1 表示没有推荐
        val dataSize = data.bagList.size
        data.bagList.forEachIndexed { index, singleGiftBag ->
            when (index) {
                0 -> {
                    if (singleGiftBag.recom == "True") {
                        tv_bag_title_0.showRecom()
                        hasRecom = index
                    }
                    tv_bag_title_0.show()
                    tv_bag_title_0.text = singleGiftBag.bagName
                    if (dataSize == 1) {
                        tv_bag_title_0.setBackgroundResource(R.drawable.sel_bag_title_only)
                    } else {
                        tv_bag_title_0.setBackgroundResource(R.drawable.sel_bag_title_left)
                    }
                }
                1 -> {
                    if (singleGiftBag.recom == "True") {
                        tv_bag_title_1.showRecom()
                        hasRecom = index
                    }
                    tv_bag_title_1.show()
                    tv_bag_title_1.text = singleGiftBag.bagName
                    if (dataSize == 2) {
                        tv_bag_title_1.setBackgroundResource(R.drawable.sel_bag_title_right)
                    } else {
                        tv_bag_title_1.setBackgroundResource(R.drawable.sel_bag_title_normal)
                    }
                }
                2 -> {
                    if (singleGiftBag.recom == "True") {
                        tv_bag_title_2.showRecom()
                        hasRecom = index
                    }
                    tv_bag_title_2.show()
                    tv_bag_title_2.text = singleGiftBag.bagName
                    if (dataSize == 3) {
                        tv_bag_title_2.setBackgroundResource(R.drawable.sel_bag_title_right)
                    } else {
                        tv_bag_title_2.setBackgroundResource(R.drawable.sel_bag_title_normal)
                    }
                }
                3 -> {
                    if (singleGiftBag.recom == "True") {
                        tv_bag_title_3.showRecom()
                        hasRecom = index
                    }
                    tv_bag_title_3.show()
                    tv_bag_title_3.text = singleGiftBag.bagName
                    tv_bag_title_3.setBackgroundResource(R.drawable.sel_bag_title_right)
                }
            }
        }
        // The flag stays visible only if some bag was marked recommended. If several bags were
        // marked, it ends up anchored to the last one, because each showRecom call re-anchors it.
        if (hasRecom < 0) {
            tv_flag.hide()
        }
        mAdapter.setNewInstance(data.bagList)
        initViewFlipper(data.buyRecord)
    }

    /**
     * Indexes at or past the number of loaded bags are ignored. A tap on a tab with no page
     * therefore changes neither the pager nor the selected state.
     */
    private fun selTitle(index: Int) {
        val views = mutableListOf(tv_bag_title_0, tv_bag_title_1, tv_bag_title_2, tv_bag_title_3)
        if (mAdapter.itemCount > index) {
            if (viewPager2.currentItem != index) {
                viewPager2.currentItem = index
            }
            views.forEachIndexed { position, textView ->
                textView.isSelected = (position == index)
            }
        }
    }

    /**
     * Anchors the shared tv_flag badge to this tab's right edge. Constraining both its top and its
     * bottom to the tab's top centers the badge vertically on that top edge.
     */
    private fun TextView.showRecom() {
        tv_flag.show()
        val layoutParams = tv_flag.layoutParams
        if (layoutParams is ConstraintLayout.LayoutParams) {
            layoutParams.rightToRight = this.id
            layoutParams.topToTop = this.id
            layoutParams.bottomToTop = this.id
            tv_flag.layoutParams = layoutParams
        }
    }

    /**
     * Clears the old records first, so reloading bag info after a payment does not stack duplicate
     * rows.
     */
    private fun initViewFlipper(data: List<SingleBuyRecord>) {
        viewFlipper.removeAllViews()
        data.forEach {
            val view = BuyRecordView(requireContext())
            val sdvHeader = view.findViewById<SimpleDraweeView>(R.id.sdv_header)
            val tvBuyRecord = view.findViewById<TextView>(R.id.tv_buy_record)
            sdvHeader.loadImage(it.headPic, 20f, 20f)
            tvBuyRecord.text = "${it.nickname} ${it.awardInfo}"
            viewFlipper.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // After each outgoing animation ends, every row except the visible one is hidden.
        viewFlipper.outAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                hideOtherViews()
            }
        })
        // Flipping runs only with at least two records; with zero or one record there is nothing
        // to rotate to.
        if (data.size > 1) {
            viewFlipper.startFlipping()
        } else {
            viewFlipper.stopFlipping()
        }

    }

    /**
     * Rows that are BuyRecordView instances get setCanHide(true) before hide is called on them;
     * other child views are just hidden.
     */
    private fun hideOtherViews() {
        val currentView = viewFlipper.currentView
        viewFlipper.children.forEach {
            if (it != currentView) {
                if (it is BuyRecordView) {
                    it.setCanHide(true)
                }
                it.hide()
            }
        }
    }

    /**
     * Checks run in order: network, then login session, then a selected template. The first check
     * that fails shows its toast and stops, so no order request is sent. Nothing is returned here;
     * this fragment reacts to payValue and the pay-loading flag from the shared model instead.
     */
    private fun saveAppPay(payType: String) {
        if (!NetUtils.isNetworkConnected()) {
            ToastUtils.show(R.string.net_is_down)
            return
        }
        if (TextUtils.isEmpty(SessionUtils.getSessionId())) {//判断是否登录
            ToastUtils.show(R.string.not_login)
            return
        }
        val selRechargeTpl = mRechargeViewModel.currentSelRechargeTpl
        if (selRechargeTpl == null) {
            ToastUtils.show("请先选择充值对象")
            return
        }
        val rechargeForm = PayForm()
        rechargeForm.payType = payType
        rechargeForm.tplId = selRechargeTpl.tplId
        // Marks the order as coming from this gift-bag entry rather than from the general recharge
        // center.
        rechargeForm.rechargeEntry = "RechargeBag"
        mRechargeViewModel.queryNewCreateAppPay(rechargeForm)
    }

    private fun callPay(pay: PayResultInfo) {
        when (pay.payType) {
            "WXPayApp" -> {
                // A non-empty contentString is treated as a web URL and opened in WebActivity with
                // going home turned off. The activity starts only when ForceUtils.activityMatch
                // accepts the intent. Otherwise the native WeChat order info is handed to the
                // routed login-and-share service; if that service is not found, nothing happens.
                if (pay.contentString.isNotEmpty()) {
                    val bundle = Bundle().apply {
                        putString("web_url", pay.contentString)
                        putBoolean(IntentParamKey.EXTRA_FLAG_GO_HOME.name, false)
                    }
                    Intent(requireActivity(), WebActivity::class.java).apply {
                        if (ForceUtils.activityMatch(this)) {
                            putExtras(bundle)
                            requireActivity().startActivity(this)
                        }
                    }
                } else {
                    wxService?.weiXinPay(requireActivity(), pay.wxOrderInfo)
                }
            }
            "AlipayApp" -> {
                // Prefers the app's main activity as the Alipay context and falls back to this
                // fragment's host activity when there is none.
                val context = CommonInit.instance.getMainActivity() ?: requireActivity()
                AliPayManager.payOrder(context, pay.alipayOrderInfo)
            }
        }
    }

    /**
     * Built lazily and reused, so repeated taps show the same fragment instance.
     */
    private val mRechargeTypeFragment: RechargeTypeFragment by lazy {
        RechargeTypeFragment()
    }

    /**
     * Looked up once through ARouter. The safe cast leaves it null when the route does not resolve
     * to LoginAndShareService.
     */
    private val wxService: LoginAndShareService? by lazy {
        ARouter.getInstance().build("/app/service/LoginAndShareService")
            .navigation() as? LoginAndShareService
    }


    /**
     * The dialog is created once, non-cancelable, and reused. It is shown only when not already
     * showing, so repeated true values do not stack dialogs.
     */
    private fun isShowPayLoading(isShow: Boolean) {
        if (isShow) {
            if (mLoadingDialog == null) {
                mLoadingDialog = LoadingDialog(requireActivity()).apply {
                    setCancelable(false)
                }
            }
            mLoadingDialog?.let {
                if (!it.isShowing)
                    it.showDialog(R.string.query_order_info)
            }
        } else {
            mLoadingDialog?.dismiss()
        }
    }

    /**
     * Delivered on the main thread because it touches views and LiveData. Registration relies on
     * isRegisterEventBus returning true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receivePayResult(result: PayResultEvent) {
        this@GiftBagRechargeFragment.logger
            .info("收到支付结果：${result.payResult} type=${result.payType}")
        when (result.payResult) {
            PayResult.PAY_SUCCESS -> {
                // On success, both the account recharge info and the bag list are reloaded. The
                // bag reload goes through the bagInfoData observer, which rebuilds the tabs, the
                // pages and the record strip.
                mRechargeViewModel.getRechargeInfo(true)
                mGiftBagRechargeViewModel.getBagInfo()
                paySuccess()
            }
            PayResult.PAY_CANCEL -> {
                payCancel()
            }
            PayResult.PAY_FAIL -> {
                payFail()
            }
            PayResult.PAY_REPETITION -> {
                ToastUtils.show(R.string.pay_repetition)
            }
            else -> {}
        }
    }

    private fun paySuccess() {
        ToastUtils.show(getString(R.string.pay_success))
    }

    private fun payCancel() {
        ToastUtils.show(R.string.pay_cancel)
    }

    private fun payFail() {
        ToastUtils.show(R.string.pay_fail)
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }
}

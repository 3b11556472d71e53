/*
 * Shows a centered membership dialog that loads membership info through its own view model, shows
 * privileges in a banner and price tiers in a horizontal list, then starts a WeChat or Alipay
 * payment through the recharge view model that the host activity owns. initViews reads the
 * arguments, attaches observers and then queries, and each successful result goes through
 * renderData, which splits the tiers by payment method. Tapping apply either opens the
 * auto-renewal confirmation or calls startPay. startPay writes the chosen tier and payment type
 * into the recharge view model, and the payTypeData observer then builds the order in saveAppPay.
 * The observers of the recharge view model's one-shot values set each value back to null after
 * handling it, and EventBus events deliver payment results, the renewal agreement and membership
 * success.
 */
package com.bridedor.qiantian.core.ui.vip

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.core.text.HtmlCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bridedor.qiantian.adapter.VipRechargeTypeAdapter
import com.bridedor.qiantian.base.BaseVMDialogFragment
import com.bridedor.qiantian.base.dialog.LoadingDialog
import com.bridedor.qiantian.basic.NetState
import com.bridedor.qiantian.basic.NetStateType
import com.bridedor.qiantian.basic.QueryType
import com.bridedor.qiantian.bean.beans.PayResultInfo
import com.bridedor.qiantian.bean.beans.RechargeTpl
import com.bridedor.qiantian.bean.beans.VipCenterInfo
import com.bridedor.qiantian.bean.beans.VipPrivilege
import com.bridedor.qiantian.bean.beans.VipTpl
import com.bridedor.qiantian.bean.events.AgreeAutoProtocolServiceEvent
import com.bridedor.qiantian.bean.events.OpenVipSuccessEvent
import com.bridedor.qiantian.bean.events.PayResultEvent
import com.bridedor.qiantian.bean.forms.PayForm
import com.bridedor.qiantian.constant.IntentParamKey
import com.bridedor.qiantian.constant.PayResult
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.core.manager.AliPayManager
import com.bridedor.qiantian.core.ui.recharge.RechargeCenterViewModel
import com.bridedor.qiantian.init.CommonInit
import com.bridedor.qiantian.interfaces.routerservice.AppCommonService
import com.bridedor.qiantian.interfaces.routerservice.LoginAndShareService
import com.bridedor.qiantian.suger.dp2px
import com.bridedor.qiantian.suger.hide
import com.bridedor.qiantian.suger.onAdapterClickNew
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.suger.show
import com.bridedor.qiantian.ui.web.WebActivity
import com.bridedor.qiantian.utils.ForceUtils
import com.bridedor.qiantian.utils.ImageUtils
import com.bridedor.qiantian.utils.NetUtils
import com.bridedor.qiantian.utils.SessionUtils
import com.bridedor.qiantian.utils.ToastUtils
import com.bridedor.qiantian.utils.svga.SVGAHelper
import com.bridedor.qiantian.widgets.bgabanner.BGABanner
import com.bridedor.qiantian.widgets.recycler.decoration.HorizontalItemDecoration
import com.bridedor.qiantian.widgets.statepage.StatePageView
import com.bridedor.qiantian.widgets.svgaView.SVGAPlayerView
import com.facebook.drawee.view.SimpleDraweeView
import kotlinx.android.synthetic.main.fragment_vip_center.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

/**
 * 会员中心弹框
 */
class VipCenterDialogFragment :
    BaseVMDialogFragment<VipCenterViewModel>() {

    override fun getLayoutId() = R.layout.fragment_vip_center

    /**
     * 指引类型
     */
    private var indexType: String? = null

    // 触发类型
    private var triggerType: String? = null

    /**
     * Scoped to the host activity, so the selected tier and pending pay values live on after this
     * dialog is dismissed and are shared with anything else in that activity using the same view
     * model.
     */
    private val mRechargeViewModel: RechargeCenterViewModel by activityViewModels()


    /**
     * Resolved lazily through ARouter. If the navigation result is not a LoginAndShareService,
     * this stays null and the native WeChat call in callPay does nothing.
     */
    private val wxService by lazy {
        ARouter.getInstance()
            .build("/app/service/LoginAndShareService")
            .navigation() as? LoginAndShareService
    }

    /**
     * Tiers offered for WeChat. Filled in renderData and swapped into the adapter when the user
     * picks the WeChat icon.
     */
    private var wxTplList: List<VipTpl> = mutableListOf()
    /**
     * Tiers offered for Alipay. A tier whose payTypes hold both methods appears in both lists.
     */
    private var zfbTplList: List<VipTpl> = mutableListOf()
    private val mVipTypeAdapter by lazy {
        VipRechargeTypeAdapter()
    }

    /**
     * Binds one privilege page. The view's tag remembers the privilege already bound, so a page
     * that is rebound with the same data skips reloading its SVGA animation and image.
     */
    private val bannerAdapter by lazy {
        BGABanner.Adapter<View, VipPrivilege> { _, view, data, position ->
            if (data == null) return@Adapter
            // The tag is written only after both loads below, so a page whose binding stopped
            // early on null data gets bound again next time.
            if (view.tag == data) return@Adapter
            logger.info("填充数据中 $data 位置=$position  ")
            data.svgInfo?.let {
                val svga = view.findViewById<SVGAPlayerView>(R.id.svga_icon)
                SVGAHelper.loadDynamic(svga, it)
            }
            val ivIcon = view.findViewById<SimpleDraweeView>(R.id.iv_top_desc)
            // The detail image is loaded at a fixed height of 50dp.
            ImageUtils.loadImageWithHeight(ivIcon, data.detailIcon, dp2px(50))
            view.tag = data
        }
    }


    /**
     * Created on the first request to show it, then reused for the rest of the dialog's life.
     */
    private var mLoadingDialog: LoadingDialog? = null


    override fun initViews() {
        // Arguments are read before initViewModel, because that method copies them into the view
        // model.
        indexType = arguments?.getString(IntentParamKey.TARGET_INDEX.name, null)
        triggerType = arguments?.getString(IntentParamKey.TYPE.name, null)


        initEvents()
        // Observers are attached here, before the first queryVipInfo below, so the initial result
        // reaches renderData.
        initViewModel()
        // 初始化recycleview
        rv_vip_types.adapter = mVipTypeAdapter
        rv_vip_types.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        rv_vip_types.addItemDecoration(HorizontalItemDecoration(dp2px(15), dp2px(2)))

        bga_banner.setAdapter(bannerAdapter)
        // The query runs last, after the list and banner adapters exist, so renderData never meets
        // an unset adapter.
        mViewModel.queryVipInfo(QueryType.INIT)
    }


    /**
     * Fills the banner, optionally jumps to the page of the privilege named by indexType, and
     * auto-plays only when there is something to rotate.
     */
    private fun convertTopBanner(privilegeList: List<VipPrivilege>) {
        bga_banner.setData(R.layout.item_vip_dialog_banner_privilege, privilegeList, null)

        if (this.indexType != null) {
            // 找出指定权限的下标,默认划动到这个位置
            val index = privilegeList.indexOfFirst { it.type == indexType }
            // The position is the first privilege whose type equals indexType.
            bga_banner.currentItem = index
        }
        // With one privilege, auto-play is switched off; with two or more, the pages rotate.
        if (privilegeList.size > 1) {
            bga_banner.setAutoPlayAble(true)
            bga_banner.startAutoPlay()
        } else {
            bga_banner.setAutoPlayAble(false)
        }
    }

    override fun configDialog() {
        setDialogSize(Gravity.CENTER, 12)
    }


    private fun initEvents() {
        // Tapping the tier that is already selected does nothing. Any other tap rebinds the whole
        // list and refreshes the gift tip and renewal link for the new tier.
        mVipTypeAdapter.onAdapterClickNew { _, _, position ->
            if (mVipTypeAdapter.currentSelectIndex != position) {
                mVipTypeAdapter.currentSelectIndex = position
                mVipTypeAdapter.notifyDataSetChanged()
                setApplyText()
            }
        }

        // Both branches need loaded info with a non-null renewalUrl, otherwise the tap is ignored.
        iv_apply.onClickNew {
            val data = mViewModel.vipInfo.value ?: return@onClickNew
            val renewalUrl = data.t?.renewalUrl ?: return@onClickNew

            // setApplyText makes this link visible only when the selected tier has subscribe set.
            // A subscription therefore asks for consent first, and payment goes on when
            // onAgreeAutoProtocolServiceEvent receives its event.
            if (tv_auto_protocol_service.visibility == View.VISIBLE) {
                // 先弹出自动续费协议确认框
                val dialog = VipAutoProtocolDialog.newInstance(renewalUrl)
                dialog.show(childFragmentManager, "VipAutoProtocolDialog")
            } else {
                startPay()
            }
        }

        tv_protocol_service.onClickNew {
            val data = mViewModel.vipInfo.value ?: return@onClickNew
            val protocolUrl = data.t?.protocolUrl ?: return@onClickNew
            WebActivity.startWeb(requireActivity(), protocolUrl)
        }
        tv_auto_protocol_service.onClickNew {
            val data = mViewModel.vipInfo.value ?: return@onClickNew
            val renewalUrl = data.t?.renewalUrl ?: return@onClickNew
            WebActivity.startWeb(requireActivity(), renewalUrl)
        }

        iv_close.onClickNew {
            dismiss()
        }

        // Switching to Alipay is ignored if it is already selected. Otherwise the selection goes
        // back to the first tier and the list shows only Alipay tiers.
        iv_zfb_pay.onClickNew {

            if (iv_zfb_pay.isSelected) {
                return@onClickNew
            }
            iv_zfb_pay.isSelected = true
            iv_wx_pay.isSelected = false

            // The index is reset before setList, so the new list binds with position 0 selected
            // and never uses an index from the longer or shorter previous list.
            mVipTypeAdapter.setCurrentSelectIndex(0)
            mVipTypeAdapter.setList(zfbTplList)
            setApplyText()
        }
        // Mirrors the Alipay handler, using the WeChat tier list.
        iv_wx_pay.onClickNew {
            if (iv_wx_pay.isSelected) {
                return@onClickNew
            }
            iv_zfb_pay.isSelected = false
            iv_wx_pay.isSelected = true

            mVipTypeAdapter.setCurrentSelectIndex(0)
            mVipTypeAdapter.setList(wxTplList)

            setApplyText()
        }
    }

    /**
     * 开始支付操作
     */
    private fun startPay() {
        // Returns quietly when the selected index has no item, for example when the current list
        // is empty.
        val tplItem = mVipTypeAdapter.getItemOrNull(mVipTypeAdapter.currentSelectIndex) ?: return

        val tplId = tplItem.tplId
        val money = tplItem.money
        val subscribe = tplItem.subscribe
        // Stored on the shared view model, where saveAppPay reads it back once the pay type
        // observer fires.
        mRechargeViewModel.currentSelRechargeTpl =
            RechargeTpl(tplId = tplId, money = money, subscribe = subscribe)

        // Setting payTypeData triggers its observer in initViewModel, which runs saveAppPay. If
        // neither icon is selected, the value is null and the observer ignores it.
        if (iv_zfb_pay.isSelected) {
            mRechargeViewModel.payTypeData.value = "AlipayApp"
        } else if (iv_wx_pay.isSelected) {
            mRechargeViewModel.payTypeData.value = "WXPayApp"
        } else {
            mRechargeViewModel.payTypeData.value = null
        }

        // Sends a recharge_click analytics event carrying the tier's money. It is skipped when the
        // router does not return an AppCommonService.
        val params = HashMap<String, Any>()
        params["recharge_amount"] = tplItem.money
        ARouter.getInstance()
            .build("/app/service/AppCommonService")
            .navigation()
            .let {
                it as? AppCommonService
            }?.umengEvent("recharge_click", params)
    }


    /*
   *  保存 充值请求
   *  @param payType "WXPayApp" 微信 "AlipayApp" 支付宝
   * */
    private fun saveAppPay(payType: String) {
        // Network, login session and a selected tier are checked in that order. The first check
        // that fails shows a toast and stops order creation.
        if (!NetUtils.isNetworkConnected()) {
            ToastUtils.show(R.string.net_is_down)
            return
        }
        if (TextUtils.isEmpty(SessionUtils.getSessionId())) {
            ToastUtils.show(R.string.not_login)
            return
        }

        val tplBean = mRechargeViewModel.currentSelRechargeTpl
        if (tplBean == null) {
            ToastUtils.show("请先选择充值对象")
            return
        }
        val form = PayForm().apply {
            this.payType = payType
            this.tplId = tplBean.tplId
            // When no indexType argument was given, the entry is reported as "VipCenter".
            this.rechargeEntry = indexType ?: "VipCenter"
            this.triggerType = this@VipCenterDialogFragment.triggerType
        }

        // Subscription tiers go through the subscribe order call, one-time tiers through the
        // normal order call.
        if (tplBean.subscribe) {
            mRechargeViewModel.createSubscribeAppPay(form)
        } else {
            mRechargeViewModel.queryNewCreateAppPay(form)
        }

    }


    /*
   *  ui 调用支付宝周期扣款（订阅）
   * */
    private fun callCirclePay(pay: PayResultInfo) {
        // Alipay cycle deduction takes pay.content as a String.
        when (pay.payType) {
            "AlipayApp" -> {
                // Prefers the main activity held by CommonInit and falls back to this dialog's
                // host activity.
                val activity = CommonInit.getInstance().mainActivity ?: requireActivity()
                AliPayManager.payCycle(activity, pay.content as String)
            }
            "WXPayApp" -> {
            }
        }
    }

    /*
     *  ui 调用微信或支付宝充值
     * */
    private fun callPay(pay: PayResultInfo) {
        when (pay.payType) {
            "WXPayApp" -> {
                // A non-empty contentString opens as a web page in WebActivity, without returning
                // home, and only when an activity matches the intent. Otherwise wxOrderInfo goes
                // to the WeChat service.
                if (pay.contentString.isNotEmpty()) {
                    val bundle = Bundle()
                    bundle.putString("web_url", pay.contentString)
                    bundle.putBoolean(IntentParamKey.EXTRA_FLAG_GO_HOME.name, false)
                    val intent = Intent(requireActivity(), WebActivity::class.java)
                    if (ForceUtils.activityMatch(intent)) {
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                } else {
                    wxService?.weiXinPay(requireActivity(), pay.wxOrderInfo)
                }
            }
            "AlipayApp" -> {
                // Same activity choice as for cycle payments.
                val activity = CommonInit.getInstance().mainActivity ?: requireActivity()
                AliPayManager.payOrder(activity, pay.alipayOrderInfo)
            }
        }
    }


    /**
     * Shows or hides the order-query loading dialog. The dialog cannot be cancelled by the user,
     * so it stays until the recharge view model sends false.
     */
    private fun isShowPayLoading(show: Boolean) {
        if (show) {
            if (mLoadingDialog == null) {
                mLoadingDialog = LoadingDialog(requireActivity()).also {
                    it.setCancelable(false)
                }
            }
            // Skips showDialog while the dialog is already showing, so repeated true values do not
            // stack calls.
            if (mLoadingDialog == null || !mLoadingDialog!!.isShowing) {
                mLoadingDialog?.showDialog(R.string.query_order_info)
            }
        } else {
            mLoadingDialog?.dismiss()
        }
    }


    private fun initViewModel() {
        /*
       * mViewModel 即 VipCenterViewModel 数据
       *
       * */

        // 指引
        mViewModel.type = indexType
        // 触发
        mViewModel.triggerType = triggerType

        // 查询请求后数据返回
        mViewModel.vipInfo.observe(this, Observer { result ->
            if (result.isSuccess) renderData(result.requireT())
        })


        /*
       *mRechargeViewModel 即 RechargeCenterViewModel 数据
       *
       * */

        // 通过用户触发的 点击支付按钮
        mRechargeViewModel.payTypeData.observe(this) {
            // Null is the cleared state. LiveData sends its last value again to an observer that
            // restarts, so resetting to null after handling stops the same order from being
            // created twice.
            it ?: return@observe
            // 根据类型，保存并创建订单
            when (it) {
                "AlipayApp" -> {
                    // 调用支付宝充值流程
                    saveAppPay("AlipayApp")
                }
                "WXPayApp" -> {
                    // 微信
                    saveAppPay("WXPayApp")
                }
            }

            // 清空记录
            mRechargeViewModel.payTypeData.value = null
        }

        // Launches a one-time payment, then clears the value for the same reason as payTypeData.
        mRechargeViewModel.payValue.observe(this) {
            it ?: return@observe
            callPay(it)
            // 用完后置空
            mRechargeViewModel.payValue.value = null
        }
        // Launches a subscription payment, then clears the value.
        mRechargeViewModel.circlePayValue.observe(this) {
            it ?: return@observe
            callCirclePay(it)
            // 用完后置空
            mRechargeViewModel.circlePayValue.value = null
        }

        // Drives the loading dialog and clears the flag once applied.
        mRechargeViewModel.isShowPayLoading().observe(this, Observer {
            it ?: return@Observer
            isShowPayLoading(it)
            // 用完后置空
            mRechargeViewModel.isShowPayLoading().value = null
        })

    }

    /**
     * Shows a toast for cancel, failure and repeated payment. Every other result, success
     * included, gets no toast here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receivePayResult(result: PayResultEvent) {
        logger.info("收到支付结果：${result.payResult} type=${result.payType}")
        when (result.payResult) {
            PayResult.PAY_CANCEL -> {
                ToastUtils.show(R.string.pay_cancel)
            }
            PayResult.PAY_FAIL -> {
                ToastUtils.show(R.string.pay_fail)
            }
            PayResult.PAY_REPETITION -> {
                ToastUtils.show(R.string.pay_repetition)
            }
            else -> {
            }
        }
    }


    /**
     * Queries the info again, then closes the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenVipSuccessEvent(result: OpenVipSuccessEvent) {
        // 开通会员成功
        mViewModel.queryVipInfo(QueryType.INIT)

        // 关闭弹窗
        this@VipCenterDialogFragment.dismiss()
    }


    /**
     * Continues the payment that the apply button paused for renewal consent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAgreeAutoProtocolServiceEvent(result: AgreeAutoProtocolServiceEvent) {
        // 开始支付走起
        startPay()
    }


    /**
     * Renders one successful query: it fills the banner, selects the flagged tier, chooses the
     * visible payment methods and tier list, switches the apply image and refreshes the tip text.
     */
    private fun renderData(data: VipCenterInfo) {

        // This full list is shown only when payTypes holds neither method. Every other branch
        // below replaces it with a filtered list.
        mVipTypeAdapter.setList(data.tplList)

        convertTopBanner(data.privilegeList)


        // 默认选中标记为 selected 的档位
        val selectIndex = data.tplList.indexOfFirst { it.selected }
        // -1 means no tier is flagged, and the current index is left unchanged.
        if (selectIndex != -1) {
            mVipTypeAdapter.setCurrentSelectIndex(selectIndex)
            mVipTypeAdapter.notifyDataSetChanged()
        }

        // Filtered by each tier's own payTypes, while the icons below follow the top-level
        // payTypes of the info.
        zfbTplList = data.tplList.filter { it.payTypes.contains("AlipayApp") }
        wxTplList = data.tplList.filter { it.payTypes.contains("WXPayApp") }
        val payTypes = mViewModel.vipInfo.value?.t?.payTypes

        // When both methods are offered, Alipay is selected by default. For example, payTypes
        // ["WXPayApp"] shows only the WeChat icon and wxTplList.
        if (payTypes.isNullOrEmpty()) {
            // 隐藏支付方式
            hide(iv_zfb_pay)
            hide(iv_wx_pay)
        } else if (payTypes.contains("WXPayApp") && payTypes.contains("AlipayApp")) {
            show(iv_zfb_pay)
            show(iv_wx_pay)
            iv_zfb_pay.isSelected = true
            iv_wx_pay.isSelected = false
            mVipTypeAdapter.setList(zfbTplList)
        } else if (payTypes.contains("WXPayApp")) {
            hide(iv_zfb_pay)
            show(iv_wx_pay)
            iv_wx_pay.isSelected = true
            iv_zfb_pay.isSelected = false
            mVipTypeAdapter.setList(wxTplList)
        } else if (payTypes.contains("AlipayApp")) {
            iv_zfb_pay.isSelected = true
            iv_wx_pay.isSelected = false
            hide(iv_wx_pay)
            show(iv_zfb_pay)
            mVipTypeAdapter.setList(zfbTplList)
        } else {
            hide(iv_zfb_pay)
            hide(iv_wx_pay)
        }
        // The index is worked out again inside the list now shown. For example, if the flagged
        // tier is the third Alipay tier, the index becomes 2. With no flagged tier, it falls back
        // to 0.
        mVipTypeAdapter.setCurrentSelectIndex(mVipTypeAdapter.data.indexOfFirst { it.selected }.coerceAtLeast(0))

        // 根据 是否 开通会员 调整按钮
        val isVip = mViewModel.vipInfo.value?.t?.opened ?: false

        // The opened flag chooses the renew image over the open image, and a missing value counts
        // as not opened.
        if (isVip) {
            // 已开通显示续费按钮，否则显示开通按钮
            iv_apply.setImageResource(R.mipmap.btn_vip_dialog_renewal)
        } else {
            iv_apply.setImageResource(R.mipmap.btn_vip_dialog_open)
        }

        setApplyText()
    }


    /**
     * Updates the gift tip and the renewal-link visibility from the selected tier. The get call
     * expects currentSelectIndex to be inside the adapter's data.
     */
    private fun setApplyText() {

        if (mVipTypeAdapter.data.isNotEmpty()) {
            val item = mVipTypeAdapter.data.get(mVipTypeAdapter.currentSelectIndex)
            item.money.toString()
            // A tier with giveBeans of 5, for example, shows the tip string filled with "5" and
            // rendered as HTML. A tier with 0 hides the tip.
            if (item.giveBeans > 0) {

                val text = getString(R.string.str_vip_presenter_tips, item.giveBeans.toString())
                show(tv_presenter_tips)
                tv_presenter_tips.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
            } else {
                hide(tv_presenter_tips)
            }
            // This visibility is what the apply button checks to decide on the consent dialog.
            tv_auto_protocol_service.visibility = if (item.subscribe) View.VISIBLE else View.GONE
        } else {
            hide(tv_presenter_tips)
            hide(tv_auto_protocol_service)
        }


    }


    /**
     * 默认dialog 状态实现
     */
    override fun showLoadState(state: NetState) {

        // Maps the request state onto the page view. Both error kinds offer a retry that repeats
        // the initial query.
        when (state.state) {
            NetStateType.SUCCESS -> {
                state_pager_view.showSuccess()
            }
            NetStateType.LOADING -> {
                state_pager_view.showLoading()
            }
            NetStateType.ERROR, NetStateType.NETWORK_ERROR -> {
                state_pager_view.showError(
                    showRetry = true,
                    retryClick = {
                        mViewModel.queryVipInfo(QueryType.INIT)
                    }
                )
            }
            else -> {

            }
        }

    }

    /**
     * 注册EventBus
     */
    override fun isRegisterEventBus() = true


}

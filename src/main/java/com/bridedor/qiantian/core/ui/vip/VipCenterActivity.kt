/*
 * Shows the VIP membership center: it loads member info through VipCenterViewModel and renders the
 * profile, the privilege grid and the plan list, then lets the user pick a pay method and a plan
 * and start a payment. Payment runs through RechargeCenterViewModel as a chain of one-shot
 * LiveData values. startPay sets payTypeData, whose observer calls saveAppPay to create an order,
 * and the resulting payValue or circlePayValue is passed to callPay or callCirclePay. Each
 * observer clears its value after handling it. EventBus delivers pay results, a VIP-opened signal
 * that reloads the page, and an agreement signal that resumes startPay.
 */
package com.bridedor.qiantian.core.ui.vip

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bridedor.qiantian.adapter.VipRechargeTypeAdapter
import com.bridedor.qiantian.base.BaseVMActivity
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
import com.bridedor.qiantian.suger.*
import com.bridedor.qiantian.ui.web.WebActivity
import com.bridedor.qiantian.utils.ForceUtils
import com.bridedor.qiantian.utils.NetUtils
import com.bridedor.qiantian.utils.SessionUtils
import com.bridedor.qiantian.utils.StatusBarUtil
import com.bridedor.qiantian.utils.ToastUtils
import com.bridedor.qiantian.widgets.HeaderPageView
import com.bridedor.qiantian.widgets.recycler.decoration.GridLayoutSpaceItemDecoration3
import com.bridedor.qiantian.widgets.recycler.decoration.HorizontalItemDecoration
import com.facebook.drawee.view.SimpleDraweeView
import kotlinx.android.synthetic.main.activity_vip_center.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor

/**
 * Registered under this ARouter path, so other modules open the screen by path. An optional
 * IntentParamKey.TYPE string extra is read as the trigger type.
 */
@Route(path = "/app/activity/VipActivity")
class VipCenterActivity : BaseVMActivity<VipCenterViewModel>() {
    /**
     * Activity-scoped view model that holds the payment state (selected template, pay type, order
     * results and loading flag), kept apart from the VIP info in mViewModel.
     */
    private val mRechargeViewModel by viewModels<RechargeCenterViewModel>()

    /**
     * Looked up once through ARouter on first use. It is null if the route does not resolve to a
     * LoginAndShareService, and callPay then skips the WeChat SDK call.
     */
    private val wxService by lazy {
        ARouter.getInstance().build("/app/service/LoginAndShareService").navigation() as? LoginAndShareService
    }

    /**
     * Created lazily by isShowPayLoading and reused for every later payment on this screen.
     */
    private var mLoadingDialog: LoadingDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_vip_center
    }

    override fun setHeader() {
        // The status bar is made transparent, so the header is pushed down by the status bar
        // height to keep it from sitting under it. The cast assumes the header's parent is a
        // RelativeLayout.
        StatusBarUtil.setTransparent(this, false)
        val headerPageView = findViewById<HeaderPageView>(R.id.header_page_view)
        val lp = headerPageView.layoutParams as RelativeLayout.LayoutParams
        lp.topMargin = StatusBarUtil.getStatusBarHeight(this)
        headerPageView.imageViewBack.onClickNew {
            onBackPressed()
        }
        headerPageView.imageViewBack.setImageResource(R.mipmap.icon_back_white)
        headerPageView.textTitle.text = "会员中心"
        headerPageView.textTitle.textColor = Color.parseColor("#ffffff")
        headerPageView.background = null
    }

    /**
     * Null when the launching intent carries no TYPE extra. It is copied into the view model and
     * into every PayForm built by saveAppPay.
     */
    private var triggerType: String? = null

    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
        triggerType = intent?.getStringExtra(IntentParamKey.TYPE.name)
        // Observers must be attached before queryVipInfo below, so the first result reaches
        // renderData.
        initViewModel()

        rv_vip_types.adapter = mVipTypeAdapter
        rv_vip_types.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Plans scroll in one horizontal row, while privileges below use a fixed three-column
        // grid.
        rv_vip_types.addItemDecoration(HorizontalItemDecoration(dp2px(15), dp2px(2)))

        rv_vip_privileges.adapter = mPrivilegeAdapter
        rv_vip_privileges.addItemDecoration(GridLayoutSpaceItemDecoration3(dp2px(0), dp2px(19)))
        rv_vip_privileges.layoutManager = GridLayoutManager(this, 3)

        mViewModel.queryVipInfo(QueryType.INIT)
    }

    override fun initEvents(rootView: View) {
        tv_protocol_service.onClickNew {
            // Both protocol links do nothing until vip info has loaded and supplies the matching
            // URL.
            mViewModel.vipInfo.value?.t?.protocolUrl?.let {
                WebActivity.startWeb(this, it)
            }
        }

        tv_auto_protocol_service.onClickNew {
            mViewModel.vipInfo.value?.t?.renewalUrl?.let {
                WebActivity.startWeb(this, it)
            }
        }

        // A tap on the already selected plan is ignored. Otherwise the whole list is redrawn so
        // the old and new selections both update, and the tips and auto-renew link are refreshed
        // for the new plan.
        mVipTypeAdapter.onAdapterClickNew { _, _, position ->
            if (mVipTypeAdapter.currentSelectIndex != position) {
                mVipTypeAdapter.currentSelectIndex = position
                mVipTypeAdapter.notifyDataSetChanged()
                setApplyText()
            }
        }

        // Opens the description dialog with the full privilege list and the tapped item's type.
        // The dialog is skipped if the item has no type or vip info is not loaded.
        mPrivilegeAdapter.onAdapterClickNew { _, _, position ->
            mPrivilegeAdapter.getItemOrNull(position)?.type?.let { type ->
                mViewModel.vipInfo.value?.t?.let {
                    VipPrivilegeDscDialog.newInstance(it.privilegeList, type).show(this, "VipPrivilegeDscDialog")
                }
            }
        }

        // Nothing happens until renewalUrl is loaded. When the auto-renew link is visible (the
        // selected plan is a subscription), only the agreement dialog is shown, and startPay then
        // runs only when AgreeAutoProtocolServiceEvent arrives.
        iv_apply.onClickNew {
            mViewModel.vipInfo.value?.t?.renewalUrl?.let {
                if (tv_auto_protocol_service.visibility == View.VISIBLE) {
                    val dialog: VipAutoProtocolDialog = VipAutoProtocolDialog.newInstance(it)
                    dialog.show(supportFragmentManager, "VipAutoProtocolDialog")
                } else {
                    startPay()
                }
            }
        }

        // Switching pay method swaps the plan list to the templates for that method and resets the
        // selection to the first plan. For example, with Alipay plans [a, b] and WeChat plans [c],
        // tapping WeChat shows [c] with c selected.
        iv_zfb_pay.onClickNew {
            if (iv_zfb_pay.isSelected) {
                return@onClickNew
            }

            iv_zfb_pay.isSelected = true
            iv_wx_pay.isSelected = false
            mVipTypeAdapter.currentSelectIndex = 0
            mVipTypeAdapter.setList(zfbTplList)
            setApplyText()
        }
        iv_wx_pay.onClickNew {
            if (iv_wx_pay.isSelected) {
                return@onClickNew
            }
            iv_zfb_pay.isSelected = false
            iv_wx_pay.isSelected = true
            mVipTypeAdapter.currentSelectIndex = 0
            mVipTypeAdapter.setList(wxTplList)
            setApplyText()
        }
    }

    /**
     * Does not create the order itself. It stores the chosen plan, then sets payTypeData, and the
     * observer in initViewModel reacts by calling saveAppPay.
     */
    private fun startPay() {
        val currentVipTpl = mVipTypeAdapter.getItemOrNull(mVipTypeAdapter.currentSelectIndex)
            ?: return
        // Must be set before payTypeData. setValue notifies the active observer at once, and
        // saveAppPay reads this template during that call.
        mRechargeViewModel.currentSelRechargeTpl = RechargeTpl(
            tplId = currentVipTpl.tplId, virtualMoney = currentVipTpl.money,
            subscribe = currentVipTpl.subscribe
        )
        // If neither pay button is selected, the value is null and no order is created.
        when {
            iv_zfb_pay.isSelected -> mRechargeViewModel.payTypeData.value = "AlipayApp"
            iv_wx_pay.isSelected -> mRechargeViewModel.payTypeData.value = "WXPayApp"
            else -> mRechargeViewModel.payTypeData.value = null
        }

        // Reports a recharge_click analytics event with the plan's money through AppCommonService,
        // if that service resolves.
        val argsMap = hashMapOf<String, Any>(
            "recharge_amount" to currentVipTpl.money
        )

        (ARouter.getInstance().build("/app/service/AppCommonService").navigation() as? AppCommonService)?.apply {
            umengEvent("recharge_click", argsMap)
        }
    }

    /**
     * Builds the order request for the selected template. It stops with a toast if the network is
     * down, no session exists or no template has been chosen.
     */
    private fun saveAppPay(payType: String) {
        if (!NetUtils.isNetworkConnected()) {
            ToastUtils.show(R.string.net_is_down)
            return
        }

        if (SessionUtils.getSessionId().isNullOrEmpty()) {
            ToastUtils.show(R.string.not_login)
            return
        }

        val currentSelRechargeTpl = mRechargeViewModel.currentSelRechargeTpl ?: run {
            ToastUtils.show("请先选择充值对象")
            return
        }
        val payParams = PayForm().apply {
            this.payType = payType
            this.tplId = currentSelRechargeTpl.tplId
            // The entry is fixed to VipCenter so orders can be told apart from other recharge
            // screens. The trigger type is passed along as given, which may be null.
            this.rechargeEntry = "VipCenter"
            this.triggerType = this@VipCenterActivity.triggerType
        }

        // Subscription plans go through the subscribe order call, whose result arrives on
        // circlePayValue. Other plans use the normal order call.
        if (currentSelRechargeTpl.subscribe) {
            mRechargeViewModel.createSubscribeAppPay(payParams)
        } else {
            mRechargeViewModel.queryNewCreateAppPay(payParams)
        }
    }

    /**
     * 打开支付宝支付
     */
    private fun callCirclePay(pay: PayResultInfo) {
        // Hands the order content string to AliPayManager's cycle payment, using the main activity
        // when CommonInit has one and this screen otherwise.
        if (pay.payType == "AlipayApp") {
            AliPayManager.payCycle((CommonInit.instance.getMainActivity() ?: this@VipCenterActivity), pay.content as String)
        } else if (pay.payType == "WXPayApp") {
            //TODO 暂无
        }
    }

    /**
     * 回调支付宝或者微信支付
     */
    private fun callPay(pay: PayResultInfo) {
        // A WeChat order carries either a web pay URL in contentString or native order info. The
        // URL opens in WebActivity with the go-home flag off, and otherwise the native order goes
        // to the WeChat service.
        if (pay.payType == "WXPayApp") {
            if (pay.contentString.isNotEmpty()) {
                val bundle = Bundle()
                bundle.putString("web_url", pay.contentString)
                bundle.putBoolean(IntentParamKey.EXTRA_FLAG_GO_HOME.name, false)
                val intent = Intent(this@VipCenterActivity, WebActivity::class.java)
                // The web page is opened only when ForceUtils.activityMatch accepts the intent.
                // Otherwise nothing is started.
                if (ForceUtils.activityMatch(intent)) {
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            } else {
                wxService?.weiXinPay(this, pay.wxOrderInfo)
            }
        } else if (pay.payType == "AlipayApp") {
            // Alipay orders are launched from the main activity when one is available, falling
            // back to this screen.
            AliPayManager.payOrder((CommonInit.instance.getMainActivity() ?: this@VipCenterActivity), pay.alipayOrderInfo)
        }
    }

    /**
     * Shows a non-cancelable dialog while order info is queried. The isShowing check stops
     * repeated true values from re-showing it, and false dismisses it if it exists.
     */
    private fun isShowPayLoading(show: Boolean) {
        if (show) {
            if (mLoadingDialog == null) {
                mLoadingDialog = LoadingDialog(this).apply { setCancelable(false) }
            }
            if (mLoadingDialog?.isShowing != true) {
                mLoadingDialog?.showDialog(R.string.query_order_info)
            }
        } else {
            mLoadingDialog?.dismiss()
        }
    }

    private fun initViewModel() {
        // The trigger type and type are set on the view model before any query, so the first
        // request can use them.
        mViewModel.triggerType = triggerType
        mViewModel.type = "VipCenter"
        mViewModel.apply {
            vipInfo.observe(this@VipCenterActivity) {
                if (it.isSuccess()) {
                    renderData(it.requireT())
                }
            }
        }
        // The two pay types map to saveAppPay. Resetting to null makes the value one-shot, because
        // LiveData replays its last value to a new observer, and a kept value would create a
        // second order after recreation.
        mRechargeViewModel.apply {
            payTypeData.observe(this@VipCenterActivity) {
                when (it) {
                    "AlipayApp" -> saveAppPay("AlipayApp")
                    "WXPayApp" -> saveAppPay("WXPayApp")
                }
                if (it != null) {
                    mRechargeViewModel.payTypeData.value = null
                }
            }

            // Each order result is used once and then cleared, for the same replay reason.
            payValue.observe(this@VipCenterActivity) {
                it ?: return@observe
                callPay(it)
                mRechargeViewModel.payValue.value = null
            }

            circlePayValue.observe(this@VipCenterActivity) {
                it ?: return@observe
                callCirclePay(it)
                mRechargeViewModel.circlePayValue.value = null
            }

            // This is the view model's loading LiveData, and null values are ignored. The value is
            // cleared after being applied.
            isShowPayLoading().observe(this@VipCenterActivity) {
                it ?: return@observe
                this@VipCenterActivity.isShowPayLoading(it)
                mRechargeViewModel.isShowPayLoading().value = null
            }
        }
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Only cancel, duplicate and failure produce a toast. A success or any other result is left to
     * other handlers such as OpenVipSuccessEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receivePayResult(result: PayResultEvent) {
        logger.info("收到支付结果：${result.payResult} type=${result.payType}")
        when (result.payResult) {
            PayResult.PAY_CANCEL -> {
                ToastUtils.show(R.string.pay_cancel)
            }
            PayResult.PAY_REPETITION -> {
                ToastUtils.show(R.string.pay_repetition)
            }
            PayResult.PAY_FAIL -> {
                ToastUtils.show(R.string.pay_fail)
            }
            else -> {
            }
        }
    }

    /**
     * Reloads vip info so the renew/open button, plans and profile reflect the new membership.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenVipSuccessEvent(result: OpenVipSuccessEvent) {
        mViewModel.queryVipInfo(QueryType.INIT)
    }

    /**
     * Resumes the payment that the apply button deferred while the auto-renew agreement was shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAgreeAutoProtocolServiceEvent(result: AgreeAutoProtocolServiceEvent) {
        startPay()
    }

    /**
     * Plans filtered by pay type, so a plan that supports both types appears in both lists. The
     * plan list shows one of them depending on the selected pay button.
     */
    private var zfbTplList: List<VipTpl> = arrayListOf()

    private var wxTplList: List<VipTpl> = arrayListOf()

    /**
     * Fills the profile and privileges, splits plans by pay type, picks which pay buttons appear
     * and which list is shown, then sets the selection, the button image and the tips.
     */
    private fun renderData(vipCenterInfo: VipCenterInfo) {
        sdv_head.loadImage(vipCenterInfo.headPic, 60f, 60f)
        tv_nick_name.text = vipCenterInfo.nickname
        tv_vip_dsc.text = vipCenterInfo.detail
        mPrivilegeAdapter.setList(vipCenterInfo.privilegeList)

        // This index is taken over the unfiltered tplList. It is replaced below once the shown
        // list is chosen.
        val index = vipCenterInfo.tplList.indexOfFirst {
            it.selected
        }
        if (index != -1) {
            mVipTypeAdapter.currentSelectIndex = index
            mVipTypeAdapter.notifyDataSetChanged()
        }

        zfbTplList = vipCenterInfo.tplList.filter {
            it.payTypes.contains("AlipayApp")
        }
        wxTplList = vipCenterInfo.tplList.filter {
            it.payTypes.contains("WXPayApp")
        }

        // Pay types are read from the view model's current value. When both are offered, Alipay is
        // preselected. When none are offered, both buttons are hidden and the shown list is left
        // as it was.
        val payTypes = mViewModel.vipInfo.value?.t?.payTypes
        if (payTypes.isNullOrEmpty()) {
            iv_zfb_pay.hide()
            iv_wx_pay.hide()
        } else if (payTypes.contains("WXPayApp") && payTypes.contains("AlipayApp")) {
            iv_zfb_pay.show()
            iv_wx_pay.show()
            iv_zfb_pay.isSelected = true
            iv_wx_pay.isSelected = false
            mVipTypeAdapter.setList(zfbTplList)
        } else if (payTypes.contains("WXPayApp")) {
            iv_zfb_pay.hide()
            iv_wx_pay.show()
            iv_wx_pay.isSelected = true
            iv_zfb_pay.isSelected = false
            mVipTypeAdapter.setList(wxTplList)
        } else if (payTypes.contains("AlipayApp")) {
            iv_zfb_pay.isSelected = true
            iv_wx_pay.isSelected = false
            iv_wx_pay.hide()
            iv_zfb_pay.show()
            mVipTypeAdapter.setList(zfbTplList)
        } else {
            iv_zfb_pay.hide()
            iv_wx_pay.hide()
        }
        // The server-marked plan in the shown list is selected, with 0 as the fallback. For
        // example, [m1, m2 selected] gives 1, and no marked plan gives -1, which becomes 0.
        mVipTypeAdapter.currentSelectIndex = mVipTypeAdapter.data.indexOfFirst { it.selected }.coerceAtLeast(0)

        // Missing info counts as not opened, which shows the open image rather than the renewal
        // one.
        val isOpened = mViewModel.vipInfo.value?.t?.opened ?: false
        if (isOpened) {
            iv_apply.imageResource = R.mipmap.btn_vip_center_renewal
        } else {
            iv_apply.imageResource = R.mipmap.btn_vip_center_open
        }

        setApplyText()
    }

    /**
     * Updates the bonus tip and the auto-renew link for the selected plan, and hides both when the
     * list is empty.
     */
    private fun setApplyText() {
        if (mVipTypeAdapter.data.isNullOrEmpty()) {
            tv_presenter_tips.hide()
            tv_auto_protocol_service.hide()
            return
        }

        // Relies on currentSelectIndex pointing into the shown list. Every path that changes the
        // list resets or recomputes it first.
        val tpl = mVipTypeAdapter.data[mVipTypeAdapter.currentSelectIndex]
        val money = tpl.money.toString()
        val giveBeans = tpl.giveBeans

        // A plan with giveBeans 0 hides the tip. A value such as 100 is formatted into the HTML
        // tip string.
        if (giveBeans > 0) {
            tv_presenter_tips.show()
            tv_presenter_tips.text =
                HtmlCompat.fromHtml(getString(R.string.str_vip_presenter_tips, tpl.giveBeans.toString()), HtmlCompat.FROM_HTML_MODE_LEGACY)
        } else {
            tv_presenter_tips.hide()
        }

        // The visibility set here also decides in iv_apply whether the agreement dialog is shown
        // before paying.
        tv_auto_protocol_service.visibility = if (tpl.subscribe) View.VISIBLE else View.GONE
    }

    /**
     * Lazy, so the adapter exists when initViews attaches it and when event handlers read its
     * selection.
     */
    private val mVipTypeAdapter by lazy {
        VipRechargeTypeAdapter()
    }

    /**
     * Each privilege cell shows its icon, loaded without resizing, and its title.
     */
    private val mPrivilegeAdapter by lazy {
        object : BaseQuickAdapter<VipPrivilege, BaseViewHolder>(R.layout.item_vip_privilege) {
            override fun convert(holder: BaseViewHolder, item: VipPrivilege) {
                holder.getView<SimpleDraweeView>(R.id.sdv_icon).loadImageNoResize(item.icon)
                holder.setText(R.id.tv_name, item.title)
            }
        }
    }

    /**
     * Drives the page-level state view. A retry after an error repeats the initial vip info query.
     */
    override fun showLoadState(state: NetState) {
        when (state.state) {
            NetStateType.NETWORK_ERROR, NetStateType.ERROR -> {
                state_pager_view.showError(
                    showRetry = true,
                    onRetryListener = {
                        mViewModel.queryVipInfo(QueryType.INIT)
                    }
                )
            }

            // Content is hidden while loading and shown again only on success.
            NetStateType.LOADING -> {
                nsv_content.hide()
                state_pager_view.showLoading()
            }

            NetStateType.SUCCESS -> {
                nsv_content.show()
                state_pager_view.showSuccess()
            }

            else -> {
            }
        }
    }
}

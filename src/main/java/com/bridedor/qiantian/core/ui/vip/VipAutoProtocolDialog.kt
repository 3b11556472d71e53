/*
 * Shows the auto-renewal service agreement as a web page in a bottom dialog and reports consent
 * through EventBus. The agreement URL travels from newInstance to initViews inside the fragment
 * arguments under IntentParamKey.STRING, so the dialog should be built through newInstance rather
 * than its constructor. Only the agree button posts AgreeAutoProtocolServiceEvent. The close icon
 * dismisses without any event, so subscribers learn of consent only from that post.
 */
package com.bridedor.qiantian.core.ui.vip

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.bean.events.AgreeAutoProtocolServiceEvent
import com.bridedor.qiantian.constant.IntentParamKey
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.widgets.BaseWebView
import org.greenrobot.eventbus.EventBus

/**
 * 会员自动续期服务协议弹窗
 */

class VipAutoProtocolDialog : BaseDialogFragment() {
    companion object {
        fun newInstance(data: String): VipAutoProtocolDialog {
            val args = Bundle()
            args.putString(IntentParamKey.STRING.name, data)
            val fragment = VipAutoProtocolDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_vip_auto_protocol_service
    }

    override fun onStart() {
        super.onStart()
        // Taps outside the dialog do not dismiss it, which leaves the close icon and the agree
        // button as the on-screen ways out.
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun initViews() {
        val protocolUrl = arguments?.getString(IntentParamKey.STRING.name) ?: ""
        val webView = view!!.findViewById<BaseWebView>(R.id.webView)
        webView.loadUrl(protocolUrl)

        val ivClose = view!!.findViewById<ImageView>(R.id.iv_close)
        ivClose.onClickNew {
            dismiss()
        }

        val tvAgree = view!!.findViewById<TextView>(R.id.tv_agree)
        tvAgree.onClickNew {
            // 同意协议
            EventBus.getDefault().post(AgreeAutoProtocolServiceEvent())
            dismiss()
        }
    }

    override fun configDialog() {
        // The dialog is anchored to the bottom edge and spans the full screen width, with its
        // height following the content.
        setDialogSize(Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun order(): Int {
        return 9999
    }
}

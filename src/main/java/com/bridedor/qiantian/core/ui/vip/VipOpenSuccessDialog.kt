/*
 * Shows a centered dialog confirming that membership was opened, with a tips string passed in
 * through newInstance. The string is stored in the fragment arguments under IntentParamKey.STRING
 * and read back in initViews, so the dialog should be built through newInstance. The OK image only
 * dismisses it.
 */
package com.bridedor.qiantian.core.ui.vip

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.constant.IntentParamKey
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.suger.onClickNew

/**
 * 会员开通成功弹窗
 */

class VipOpenSuccessDialog : BaseDialogFragment() {
    companion object {
        fun newInstance(data: String): VipOpenSuccessDialog {
            val args = Bundle()
            args.putString(IntentParamKey.STRING.name, data)
            val fragment = VipOpenSuccessDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_vip_open_success
    }

    override fun onStart() {
        super.onStart()
    }

    override fun initViews() {
        // A missing argument yields null, which the TextView shows as empty text.
        val tips = arguments?.getString(IntentParamKey.STRING.name)
        val tvPresenterTips = view!!.findViewById<TextView>(R.id.tv_presenter_tips)
        tvPresenterTips.text = tips

        val ivOkAction = view!!.findViewById<ImageView>(R.id.iv_ok_action)
        ivOkAction.onClickNew {
            dismiss()
        }
    }

    override fun configDialog() {
        // The dialog is centered and sized to its content in both dimensions.
        setDialogSize(Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun order(): Int {
        return 9999
    }
}

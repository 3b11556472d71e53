/*
 * Shows a bottom sheet of pay types. A tap writes that type's string to the activity-scoped
 * RechargeCenterViewModel and closes the sheet.
 */
package com.bridedor.qiantian.core.ui.recharge

import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.suger.onClickNew
import kotlinx.android.synthetic.main.dialog_recharge_type.*

/**
 * The pay-type chooser: the chosen type goes to the activity's pay path (payTypeData).
 */
class RechargeTypeFragment : BaseDialogFragment() {
    private val mRechargeViewModel: RechargeCenterViewModel by activityViewModels()

    override fun getLayoutId() = R.layout.dialog_recharge_type

    override fun initViews() {
        // The strings AlipayApp and WXPayApp are passed on unchanged as payTypeData values.
        tv_alipay.onClickNew { choose("AlipayApp") }
        tv_wxpay.onClickNew { choose("WXPayApp") }
    }

    override fun configDialog() {
        setDialogSize(Gravity.BOTTOM, 0, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun choose(payType: String) {
        // The value is set before dismiss, so observers receive it as the sheet closes.
        mRechargeViewModel.payTypeData.value = payType
        dismiss()
    }
}

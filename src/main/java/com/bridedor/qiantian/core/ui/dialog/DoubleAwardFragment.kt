/*
 * Shows the double sign-in reward's name in a centred dialog, passed in by newInstance through the
 * arguments.
 */
package com.bridedor.qiantian.core.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.suger.onClickNew

/**
 * The double sign-in reward, for argument "awardName"; a tap closes it.
 */
class DoubleAwardFragment : BaseDialogFragment() {
    companion object {
        fun newInstance(awardName: String) = DoubleAwardFragment().apply {
            // Kept in the arguments so the name survives the fragment being recreated.
            arguments = Bundle().apply { putString("awardName", awardName) }
        }
    }

    override fun getLayoutId() = R.layout.dialog_double_award

    override fun configDialog() {
        setDialogSize(Gravity.CENTER, 45)
    }

    override fun initViews() {
        // Without the argument, the name shows empty.
        requireView().findViewById<TextView>(R.id.tv_award_name).text = arguments?.getString("awardName")
        requireView().onClickNew { dismiss() }
    }
}

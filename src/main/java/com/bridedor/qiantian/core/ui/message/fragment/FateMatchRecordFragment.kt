/*
 * Shows the fate-match records as a dialog with the activity_plain layout and no view setup.
 */
package com.bridedor.qiantian.core.ui.message.fragment

import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.core.R

/**
 * The fate-match records: IM data, a plain page here.
 */
class FateMatchRecordFragment : BaseDialogFragment() {
    override fun getLayoutId() = R.layout.activity_plain

    override fun initViews() {}
}

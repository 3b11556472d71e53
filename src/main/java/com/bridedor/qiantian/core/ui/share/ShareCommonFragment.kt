/*
 * A dialog fragment, reached through its router path, that serves as the share sheet and inflates
 * the plain layout.
 */
package com.bridedor.qiantian.core.ui.share

import com.alibaba.android.arouter.facade.annotation.Route
import com.bridedor.qiantian.R
import com.bridedor.qiantian.base.BaseDialogFragment

/**
 * The share sheet, for argument "shareObj" (a ShareObject's JSON).
 */
@Route(path = "/core/activity/ShareCommonFragment")
class ShareCommonFragment : BaseDialogFragment() {
    override fun getLayoutId() = R.layout.activity_plain

    override fun initViews() {}
}

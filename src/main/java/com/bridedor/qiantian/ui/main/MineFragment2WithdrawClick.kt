/*
 * A click handler that routes through ARouter to /core/activity/WithdrawActivity and ignores the
 * view; WithdrawClick delegates to it.
 */
package com.bridedor.qiantian.ui.main

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

private val clickWithdraw: (View) -> Unit = {
    ARouter.getInstance().build("/core/activity/WithdrawActivity").navigation()
}

internal class WithdrawClick : (View) -> Unit by clickWithdraw

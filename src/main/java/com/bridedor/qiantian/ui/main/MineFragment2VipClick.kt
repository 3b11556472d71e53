/*
 * A click handler that routes through ARouter to /app/activity/VipActivity; ChangeClick delegates
 * to it.
 */
package com.bridedor.qiantian.ui.main

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

private val clickVip: (View) -> Unit = {
    ARouter.getInstance().build("/app/activity/VipActivity").navigation()
}

internal class ChangeClick : (View) -> Unit by clickVip

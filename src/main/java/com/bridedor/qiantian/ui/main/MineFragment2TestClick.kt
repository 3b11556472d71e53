/*
 * A click handler that navigates through ARouter to the /app/activity/TestActivity route.
 */
package com.bridedor.qiantian.ui.main

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

private val clickTest: (View) -> Unit = {
    ARouter.getInstance().build("/app/activity/TestActivity").navigation()
}

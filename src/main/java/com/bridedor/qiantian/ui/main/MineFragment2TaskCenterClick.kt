/*
 * A click handler that opens the TaskCenter touch target through AppHelper; EarnCoinClick
 * delegates to it.
 */
package com.bridedor.qiantian.ui.main

import android.view.View
import com.bridedor.qiantian.helper.AppHelper

private val clickTaskCenter: (View) -> Unit = {
    AppHelper.openTouch("TaskCenter")
}

internal class EarnCoinClick : (View) -> Unit by clickTaskCenter

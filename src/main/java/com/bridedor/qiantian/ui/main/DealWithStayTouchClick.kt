/*
 * Confirm handler for the quit-stay dialog: it passes the retained touchType and touchValue to
 * AppHelper.openTouch, tagged with source "Stay", and dismisses the dialog only after that
 * hand-off has been started.
 */
package com.bridedor.qiantian.ui.main

import android.view.View
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.bean.beans.RetainInfo
import com.bridedor.qiantian.helper.AppHelper

// 打开跳转行为
class DealWithStayTouchClick(
    private val info: RetainInfo,
    private val activity: MainActivity,
    private val baseDialogFragment: BaseDialogFragment,
) : (View) -> Unit {
    override fun invoke(v: View) {
        AppHelper.openTouch(
            info.touchType,
            info.touchValue,
            activity,
            source = "Stay"
        )
        baseDialogFragment.dismiss()
    }
}

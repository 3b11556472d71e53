/*
 * Click handler that only dismisses the given dialog, leaving the activity and app running.
 */
package com.bridedor.qiantian.ui.main

import android.view.View
import com.bridedor.qiantian.base.BaseDialogFragment

// 关闭
class DealWithStayCloseClick(
    private val baseDialogFragment: BaseDialogFragment,
) : (View) -> Unit {
    override fun invoke(v: View) {
        baseDialogFragment.dismiss()
    }
}

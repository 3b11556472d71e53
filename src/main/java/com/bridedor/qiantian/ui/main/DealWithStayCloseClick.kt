package com.bridedor.qiantian.ui.main

import android.view.View
import com.bridedor.qiantian.base.BaseDialogFragment

/*┏━━━━━━━━━我是分割线━━━━━━━━━━*/
// 箭头函数: 关闭
class DealWithStayCloseClick(
    private val baseDialogFragment: BaseDialogFragment,
) : (View) -> Unit {
    /**
     * Only dismisses the dialog; the activity and app stay open.
     */
    override fun invoke(v: View) {
        baseDialogFragment.dismiss()
    }
}
/*┗━━━━━━━━━我是分割线━━━━━━━━━━*/

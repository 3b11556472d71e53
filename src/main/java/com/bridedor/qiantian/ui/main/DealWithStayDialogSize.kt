package com.bridedor.qiantian.ui.main

import com.bridedor.qiantian.base.BaseDialogFragment

/*┏━━━━━━━━━我是分割线━━━━━━━━━━*/

/*┗━━━━━━━━━我是分割线━━━━━━━━━━*/

object DealWithStayDialogSize : (BaseDialogFragment) -> Unit {
    override fun invoke(baseDialogFragment: BaseDialogFragment) {
        // Fixed sizing for this dialog: first argument 17, horizontal margin 30.
        baseDialogFragment.setDialogSize(17, marginHorizontal = 30)
    }
}

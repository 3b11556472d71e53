package com.bridedor.qiantian.ui.main

import android.view.Gravity
import com.bridedor.qiantian.base.BaseDialogFragment

object DealWithStayDialogSize : (BaseDialogFragment) -> Unit {
    override fun invoke(baseDialogFragment: BaseDialogFragment) {
        // Fixed sizing for this dialog: centred, horizontal margin 30.
        baseDialogFragment.setDialogSize(Gravity.CENTER, marginHorizontal = 30)
    }
}

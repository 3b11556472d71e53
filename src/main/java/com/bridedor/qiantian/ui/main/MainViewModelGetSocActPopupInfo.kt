/*
 * Asks userService for the social-activity popup info and converts the reply. It shows a
 * CommonActiveDialog built from that info on the main activity only when showPop is true.
 */
package com.bridedor.qiantian.ui.main

import androidx.fragment.app.FragmentActivity
import com.bridedor.qiantian.base.dialog.CommonActiveDialog
import com.bridedor.qiantian.bean.forms.EmptyForm
import com.bridedor.qiantian.init.CommonInit
import com.bridedor.qiantian.suger.dataConvert
import com.bridedor.qiantian.suger.show

internal suspend fun MainViewModel.getSocActPopupInfo() {
    val result = userService.getSocActPopupInfo(EmptyForm())
    val info = result.dataConvert()
    // Returning early here means no dialog is created when showPop is false.
    if (info.showPop.not()) {
        return
    }
    CommonActiveDialog.newInstance(info).show(
        CommonInit.instance.mainActivity as FragmentActivity, "CommonActiveDialog"
    )
}

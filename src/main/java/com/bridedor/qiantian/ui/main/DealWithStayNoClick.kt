/*
 * Refuse handler for the quit-stay dialog: it dismisses the dialog, finishes the main activity,
 * then asks ActivitiesManager to finish the whole app.
 */
package com.bridedor.qiantian.ui.main

import android.view.View
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.manager.ActivitiesManager

// 不留了
class DealWithStayNoClick(
    private val baseDialogFragment: BaseDialogFragment,
    private val activity: MainActivity,
) : (View) -> Unit {
    override fun invoke(v: View) {
        baseDialogFragment.dismiss()
        activity.finish()
        ActivitiesManager.INSTANCE.finishApp()
    }
}

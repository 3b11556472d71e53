/*
 * A click handler that opens an AppHelper touch target only while the matching flag is unset.
 * Index 0 checks realName, and any other index checks realPerson.
 */
package com.bridedor.qiantian.ui.main

import android.view.View
import com.bridedor.qiantian.bean.beans.UserDetailInfo
import com.bridedor.qiantian.helper.AppHelper

internal class ClickLoadData(private val index: Int, private val info: UserDetailInfo) : (View) -> Unit {
    override fun invoke(it: View) {
        if (index == 0) {
            // Matches the exact string "False"; any other value, including "false", does nothing.
            if (info.baseInfoVO.realName == "False") {
                AppHelper.openTouch("RealName")
            }
        } else {
            if (info.baseInfoVO.realPerson == "False") {
                AppHelper.openTouch("RealHead")
            }
        }
    }
}

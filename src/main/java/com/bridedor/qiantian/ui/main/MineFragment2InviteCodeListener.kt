/*
 * Passes an invite code entered in RegisterInviteCodeFragment to the fragment's
 * mInviteViewModel.bindInviteCode. It also exposes the dialog's callback as a call property.
 */
package com.bridedor.qiantian.ui.main

import com.bridedor.qiantian.ui.dialog.RegisterInviteCodeFragment

internal class MineFragment2InviteCodeListener(
    private val fragment: MineFragment2
) : RegisterInviteCodeFragment.GetCode {
    override fun getCode(code: String) {
        fragment.mInviteViewModel.bindInviteCode(code)
    }
}

internal var RegisterInviteCodeFragment.call: RegisterInviteCodeFragment.GetCode?
    get() = mGetCode
    set(v) = setCall(v)

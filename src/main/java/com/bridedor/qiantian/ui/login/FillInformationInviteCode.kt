/*
 * A Kotlin property over RegisterInviteCodeFragment's mGetCode field and its setCall setter.
 */
package com.bridedor.qiantian.ui.login

import com.bridedor.qiantian.ui.dialog.RegisterInviteCodeFragment

internal var RegisterInviteCodeFragment.call: RegisterInviteCodeFragment.GetCode?
    get() = mGetCode
    set(v) = setCall(v)

/*
 * Declares its own NoticeCall with openNotice, apart from NoticeFragment's interface of the same
 * name.
 */
package com.bridedor.qiantian.core.ui.dialog

import androidx.fragment.app.DialogFragment

/**
 * The reply prompt that leads to the charge settings.
 */
class ReplyMessageFragment : DialogFragment() {
    interface NoticeCall {
        fun openNotice()
    }
}

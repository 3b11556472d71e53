/*
 * Declares NoticeCall, which a host implements to receive openNotice.
 */
package com.bridedor.qiantian.core.ui.dialog

import androidx.fragment.app.DialogFragment

/**
 * The notification-permission prompt.
 */
class NoticeFragment : DialogFragment() {
    interface NoticeCall {
        fun openNotice()
    }
}

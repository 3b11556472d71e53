/*
 * Shows the Message tab's more menu as a dialog pinned to the top-end corner with wrapped height.
 * Each of its three options is forwarded to the CallOP set with setCallBack.
 */
package com.bridedor.qiantian.core.ui.message.fragment

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.suger.onClickNew

/**
 * The more menu: mark all read (delete), message settings (cancel), clean conversations.
 */
class MessageOprationLeftFragment : BaseDialogFragment() {
    /**
     * Held as a plain field, so it is lost when the dialog is recreated and must be set again.
     */
    private var mCallOP: CallOP? = null

    override fun getLayoutId() = R.layout.pop_delete_op_left

    override fun initViews() {
        option(R.id.tv_read_all) { delete() }
        option(R.id.tv_message_setting) { cancel() }
        option(R.id.tv_clean_message) { cleanMessage() }
    }

    private fun option(id: Int, action: CallOP.() -> Unit) {
        // Each option closes the dialog first and then calls its CallOP method. If no callback has
        // been set, a tap only closes the dialog.
        requireView().findViewById<TextView>(id).onClickNew {
            dismiss()
            mCallOP?.action()
        }
    }

    fun setCallBack(cb: CallOP) {
        mCallOP = cb
    }

    override fun configDialog() {
        setDialogSize(Gravity.TOP or Gravity.END, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    interface CallOP {
        fun delete()
        fun cancel()
        fun cleanMessage()
    }
}

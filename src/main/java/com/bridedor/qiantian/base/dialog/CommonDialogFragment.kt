/*
 * A confirm dialog whose texts and Callback are set on the instance by create. Each button first
 * dismisses and then calls both of that side's functions in the Callback, the plain one and then
 * the nullable one.
 */
package com.bridedor.qiantian.base.dialog

import android.view.Gravity
import android.widget.TextView
import com.bridedor.qiantian.R
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.suger.onClickNew

/**
 * A title, a text and two buttons; either button closes the dialog and runs its callback.
 */
class CommonDialogFragment : BaseDialogFragment() {
    private var title = ""
    private var content = ""
    private var positiveText = "确定"
    private var negativeText = "取消"
    private var callback: Callback? = null

    /**
     * Two sets of names for the same buttons: negativeClicked and positiveClicked default to doing
     * nothing, while onCancel and onConfirm stay null unless given; a button runs both of its
     * side.
     */
    class Callback(
        val negativeClicked: () -> Unit = {},
        val positiveClicked: () -> Unit = {},
        val onConfirm: (() -> Unit)? = null,
        val onCancel: (() -> Unit)? = null
    )

    override fun getLayoutId() = R.layout.dialog_common

    override fun initViews() {
        val view = requireView()
        view.findViewById<TextView>(R.id.tv_title).text = title
        view.findViewById<TextView>(R.id.tv_content).text = content
        view.findViewById<TextView>(R.id.tv_positive).apply {
            text = positiveText
            onClickNew {
                // Dismissed before the callbacks run, so a callback that opens another dialog does
                // so while this one is already going.
                dismiss()
                callback?.positiveClicked?.invoke()
                callback?.onConfirm?.invoke()
            }
        }
        view.findViewById<TextView>(R.id.tv_negative).apply {
            text = negativeText
            onClickNew {
                dismiss()
                callback?.negativeClicked?.invoke()
                callback?.onCancel?.invoke()
            }
        }
    }

    override fun configDialog() {
        // 40 dp taken off each side of the screen width.
        setDialogSize(Gravity.CENTER, 40)
    }

    companion object {
        fun create(
            title: String = "",
            content: String = "",
            positiveBtnText: String? = null,
            negativeBtnText: String? = null,
            actionCallback: Callback? = null,
            confirmText: String? = null,
            cancelText: String? = null,
            callback: Callback? = null
        ) = CommonDialogFragment().also {
            it.title = title
            it.content = content
            // The first non-null text wins: positiveBtnText = null with confirmText = "OK" gives
            // "OK", and both null gives the default label; the negative text follows the same
            // rule.
            it.positiveText = positiveBtnText ?: confirmText ?: "确定"
            it.negativeText = negativeBtnText ?: cancelText ?: "取消"
            // actionCallback wins over callback in the same way; with neither, the buttons only
            // dismiss.
            it.callback = actionCallback ?: callback
        }
    }
}

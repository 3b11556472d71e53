/*
 * Builds platform AlertDialogs on the given activity: both public methods go through build, which
 * sets the title, the message and the two buttons, and the Spannable one also sets cancelability
 * and makes each button bold or normal.
 */
package com.bridedor.qiantian.base.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Typeface
import android.text.Spannable

/**
 * Two-button confirm dialogs: the right (OK / positive) button runs onRight or onPositive, the left
 * (cancel / negative) button runs onLeft.
 */
class MyAlertDialog(private val activity: Activity) {

    class MyDialogCallback(
        val onLeft: (() -> Unit)? = null,
        val onRight: (() -> Unit)? = null,
        val onPositive: (() -> Unit)? = null
    )

    fun showAlertWithOKAndCancel(
        content: CharSequence,
        callback: MyDialogCallback,
        strTitle: String = "",
        okText: String = "确定",
        cancelText: String = "取消"
    ) {
        build(content, callback, strTitle, okText, cancelText).show()
    }

    fun showAlertCustomWithSpannable(
        content: Spannable,
        callback: MyDialogCallback,
        positiveBold: Boolean,
        positiveText: String,
        negativeBold: Boolean,
        negativeText: String,
        title: String,
        cancelable: Boolean,
        canceledOnTouchOutside: Boolean
    ) {
        val dialog = build(content, callback, title, positiveText, negativeText)
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        dialog.show()
        // An AlertDialog's buttons exist only once it is shown, so the typefaces are set after
        // show; before it, getButton returns null.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(null, if (positiveBold) Typeface.BOLD else Typeface.NORMAL)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(null, if (negativeBold) Typeface.BOLD else Typeface.NORMAL)
    }

    /**
     * An empty title becomes null, so no blank title area is shown; onRight is preferred and
     * onPositive runs only when onRight is null, never both.
     */
    private fun build(content: CharSequence, callback: MyDialogCallback, title: String, okText: String, cancelText: String) =
        AlertDialog.Builder(activity)
            .setTitle(title.ifEmpty { null })
            .setMessage(content)
            .setPositiveButton(okText) { _, _ -> (callback.onRight ?: callback.onPositive)?.invoke() }
            .setNegativeButton(cancelText) { _, _ -> callback.onLeft?.invoke() }
            .create()
}

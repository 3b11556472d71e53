// Stand-in for XPopup's CenterPopupView (com.lxj:xpopup, not served): a small working replacement,
// a Dialog hosting the popup's layout, centred, getPopupWidth() wide.
package com.lxj.xpopup.core

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

open class CenterPopupView(context: Context) : FrameLayout(context) {
    var dialog: Dialog? = null
        private set

    open fun getImplLayoutId(): Int = 0

    open fun onCreate() {}

    open fun getPopupWidth(): Int = 0

    /**
     * Inflates the layout and calls onCreate on every call, where XPopup does both once for a
     * popup.
     */
    fun show(): CenterPopupView = apply {
        LayoutInflater.from(context).inflate(getImplLayoutId(), this, true)
        dialog = Dialog(context).apply {
            setContentView(this@CenterPopupView)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setLayout(if (getPopupWidth() > 0) getPopupWidth() else ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            show()
        }
        onCreate()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}

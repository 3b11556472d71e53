/*
 * Shows short toasts on the application context from Utils.getApp(), so callers need no Context of
 * their own.
 */
package com.bridedor.qiantian.utils

import android.view.Gravity
import android.widget.Toast
import androidx.annotation.StringRes
import com.blankj.utilcode.util.Utils

object ToastUtils {
    fun show(msg: String?) {
        // A null or empty message shows no toast.
        if (!msg.isNullOrEmpty()) Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * A toast in the middle of the screen.
     */
    fun showCenter(msg: String) {
        Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).apply { setGravity(Gravity.CENTER, 0, 0) }.show()
    }

    fun show(@StringRes id: Int) {
        show(Utils.getApp().getString(id))
    }
}

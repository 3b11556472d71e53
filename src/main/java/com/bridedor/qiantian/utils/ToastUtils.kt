package com.bridedor.qiantian.utils

import android.widget.Toast
import androidx.annotation.StringRes
import com.blankj.utilcode.util.Utils

object ToastUtils {
    fun show(msg: String?) {
        if (!msg.isNullOrEmpty()) Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show()
    }

    fun show(@StringRes id: Int) {
        show(Utils.getApp().getString(id))
    }
}

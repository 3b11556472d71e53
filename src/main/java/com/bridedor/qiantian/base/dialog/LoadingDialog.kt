/*
 * A plain platform Dialog, not a fragment, whose loading layout is set once in the constructor;
 * the two showDialog overloads differ only in the text line.
 */
package com.bridedor.qiantian.base.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.annotation.StringRes
import com.bridedor.qiantian.R

/**
 * A spinner, with a line of text when one is given.
 */
class LoadingDialog(context: Context) : Dialog(context) {
    init {
        // The no-title feature has to be requested before setContentView, hence this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_loading)
    }

    fun showDialog() {
        // Hidden on every plain show, so text from an earlier showDialog(text) isn't left behind.
        findViewById<TextView>(R.id.tv_loading_text).visibility = View.GONE
        show()
    }

    fun showDialog(@StringRes text: Int) {
        findViewById<TextView>(R.id.tv_loading_text).apply {
            setText(text)
            visibility = View.VISIBLE
        }
        show()
    }
}

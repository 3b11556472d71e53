/*
 * Builds a dialog showing a spinner and a line of text side by side in a centred, padded
 * horizontal row, which the user cannot cancel.
 */
package com.bytedance.labcv.bytedcertsdk.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

class LoadingDialog2(context: Context) : Dialog(context) {
    companion object {
        @JvmStatic
        fun create(context: Context, text: String): LoadingDialog2 = LoadingDialog2(context).apply {
            // With cancelling off, back presses and outside taps leave it open until code calls
            // dismiss.
            setCancelable(false)
            setContentView(LinearLayout(context).apply {
                gravity = Gravity.CENTER
                // The padding is 48 raw pixels on each side, not density-scaled units.
                setPadding(48, 48, 48, 48)
                addView(ProgressBar(context))
                addView(TextView(context).also { it.text = text })
            })
        }
    }
}

/*
 * Shows a short tip at the top of the screen. newInstance stores the title and content in the
 * arguments, initViews writes them into the two text views, and a coroutine closes the dialog
 * after six seconds. The window is made non-focusable and undimmed, as in the message banner.
 */
package com.bridedor.qiantian.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.common.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TopTipsDialog : BaseDialogFragment() {

    companion object {

        fun newInstance(title: String, content: String): TopTipsDialog {
            val args = Bundle()
            args.putString("TITLE", title)
            args.putString("CONTENT", content)
            val fragment = TopTipsDialog()
            fragment.arguments = args
            return fragment
        }

    }


    override fun getLayoutId(): Int {
        return R.layout.dialog_top_permission_tips
    }


    override fun initViews() {
        val title = arguments?.getString("TITLE")
        val content = arguments?.getString("CONTENT")

        // The dialog closes only when both values are missing; if just one is null, its text view
        // is left empty.
        if (title == null && content == null) {
            dismiss()
            return
        }
        requireView().findViewById<TextView>(R.id.tv_title).text = title
        requireView().findViewById<TextView>(R.id.tv_content).text = content


        // Auto-dismiss after six seconds, also when the app has gone to the background meanwhile
        lifecycleScope.launch {
            delay(6000)
            dismissAllowingStateLoss()
        }
    }

    override fun configDialog() {
        setDialogSize(Gravity.TOP)

        this.dialog?.window?.apply {
            attributes.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

}

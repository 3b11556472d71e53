/*
 * Shows a centred notice dialog built from four string arguments set by newInstance: an image URL,
 * a button text, and a touch type and value. initViews loads the image into iv_warning through
 * GlideUtil.loadCircular and puts the text on tv_togo. Tapping tv_togo dismisses the dialog and
 * passes the type and value to AppHelper.openTouch. The cancel icon only dismisses.
 */
package com.bridedor.qiantian.core.ui.message.fragment

import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.helper.AppHelper
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.utils.GlideUtil

class MessageWarningFragment: BaseDialogFragment() {

    override fun getLayoutId() = R.layout.fragment_message_warning

    override fun initViews() {
        // Each missing argument falls back to an empty string, so the views still bind when the
        // fragment is created without newInstance.
        val url=arguments?.getString("officialRemindUrl")?:""
        val urlType=arguments?.getString("officialRemindTouchType")?:""
        val urlValue=arguments?.getString("officialRemindTouchValue")?:""
        val urlText=arguments?.getString("offText")?:""

        requireView().findViewById< TextView>(R.id.tv_togo).setText(urlText)
        GlideUtil.loadCircular(requireActivity(),url,requireView().findViewById<ImageView>(R.id.iv_warning),16)
        requireView().findViewById<ImageView>(R.id.iv_message_cancel).onClickNew { dismiss() }
        requireView().findViewById<TextView>(R.id.tv_togo).onClickNew {
            // Dismiss runs before openTouch, so the dialog is already closing whatever the touch
            // action opens.
            dismiss()
            AppHelper.openTouch(urlType, urlValue)
        }
    }


    override fun configDialog() {
        setDialogSize(Gravity.CENTER)
    }

    companion object {
        /**
         * These keys must match those read in initViews; the button text goes under the short key
         * offText.
         */
        fun newInstance(
            officialRemindUrl:String,
            officialRemindTouchType:String,
            officialRemindTouchValue:String,
            offText:String): MessageWarningFragment{
            val fragment = MessageWarningFragment()
            val args = Bundle()
            args.putString("officialRemindUrl", officialRemindUrl)
            args.putString("officialRemindTouchType", officialRemindTouchType)
            args.putString("officialRemindTouchValue", officialRemindTouchValue)
            args.putString("offText", offText)
            fragment.arguments = args
            return fragment
        }
    }

}

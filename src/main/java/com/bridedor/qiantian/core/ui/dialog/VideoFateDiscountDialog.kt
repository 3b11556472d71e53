/*
 * Centered dialog that loads one picture, whose URL comes from its arguments, through GlideUtil
 * and closes when its text button is tapped.
 */
package com.bridedor.qiantian.core.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.utils.GlideUtil

class VideoFateDiscountDialog : BaseDialogFragment() {
    companion object {
        fun newInstance(picUrl: String = "") =
            VideoFateDiscountDialog().apply {
                arguments = Bundle().apply {
                    putString("picUrl", picUrl)
                }
            }
    }

    override fun getLayoutId(): Int = R.layout.dialog_video_fate_dis

    override fun configDialog() {
        // The size is passed positionally, with centered gravity first and WRAP_CONTENT as the
        // third argument.
        setDialogSize(
            Gravity.CENTER,
            48,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
    }

    override fun initViews() {
        // A missing arguments bundle or key falls back to an empty string, so the load call below
        // always receives a non-null URL.
        val picUrl=arguments?.getString("picUrl")?:""
        GlideUtil.load(requireActivity(),picUrl,requireView().findViewById<ImageView>(R.id.iv_detail_pic))

        requireView().findViewById<TextView>(R.id.tv_video_ikonw).onClickNew { dismiss() }
    }
}

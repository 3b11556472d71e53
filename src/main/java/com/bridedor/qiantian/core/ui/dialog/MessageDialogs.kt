/*
 * Holds two simple dialogs: a download red packet picture that closes on tap, and a plain goddess
 * page.
 */
package com.bridedor.qiantian.core.ui.dialog

import android.widget.ImageView
import androidx.core.os.bundleOf
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.bean.beans.DownloadData
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.utils.GlideUtil

/**
 * The download-app red packet: its picture; a tap closes it.
 */
class DownLoadRedFragment : BaseDialogFragment() {
    override fun getLayoutId() = R.layout.fragment_message_red_packet_attention

    override fun initViews() {
        val pic = requireView().findViewById<ImageView>(R.id.iv_pic)
        // Glide loads the picture only when the argument is present; with null data, the image
        // stays empty.
        arguments?.getString("redPacketPic")?.let { GlideUtil.load(requireActivity(), it, pic) }
        pic.onClickNew { dismiss() }
    }

    companion object {
        /**
         * data may be null, and the bundle then carries a null picture.
         */
        fun newInstance(data: DownloadData?) = DownLoadRedFragment().apply { arguments = bundleOf("redPacketPic" to data?.redPacketPic) }
    }
}

/**
 * The goddess activity: a plain page.
 */
class GodWomanDialog : BaseDialogFragment() {
    override fun getLayoutId() = R.layout.activity_plain

    /**
     * The layout is plain, so there are no views to bind.
     */
    override fun initViews() {}

    companion object {
        fun newInstance() = GodWomanDialog()
    }
}

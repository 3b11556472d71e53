/*
 * Shows a centred notice dialog about red packets that closes when its picture is tapped.
 */
package com.bridedor.qiantian.core.ui.message.fragment

import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.suger.onClickNew

class MessageRedPacketAttentionFragment : BaseDialogFragment(){

    override fun getLayoutId() = R.layout.fragment_message_red_packet_attention

    override fun initViews() {
        // The image is the only view wired to dismiss here.
        requireView().findViewById<ImageView>(R.id.iv_pic).onClickNew {
           dismiss()
        }
    }
    override fun configDialog() {
        // Centred, with height wrapping the content.
        setDialogSize(Gravity.CENTER, 35, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}

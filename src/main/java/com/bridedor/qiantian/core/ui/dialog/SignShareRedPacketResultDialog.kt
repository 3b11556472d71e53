/*
 * Shows the outcome of opening the sign-in share red packet and lets the user share it as an
 * image. initViews wires the buttons, observes TodaySignInModel's red packet result LiveData and
 * then requests the result, so the award, tip, description and optional QR code fill in once it
 * arrives. The needShare flag chooses between a share panel and a plain receive button. Sharing
 * snapshots the content frame into a bitmap, serializes it inside a ShareObject to JSON and opens
 * the common share fragment over this dialog.
 */
package com.bridedor.qiantian.core.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ImageUtils
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.base.BaseVMDialogFragment
import com.bridedor.qiantian.basic.NetState
import com.bridedor.qiantian.bean.beans.ShareObject
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.core.viewmodel.TodaySignInModel
import com.bridedor.qiantian.suger.hide
import com.bridedor.qiantian.suger.loadImageNoResize
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.suger.show
import com.bridedor.qiantian.utils.bitmap.BitmapUtil
import com.facebook.drawee.view.SimpleDraweeView

class SignShareRedPacketResultDialog : BaseVMDialogFragment<TodaySignInModel>() {
    companion object {
        fun newInstance() =
            SignShareRedPacketResultDialog().apply {
                // No values are passed, and the empty bundle only gives the fragment a non-null
                // arguments object.
                arguments = Bundle().apply {
                }
            }
    }

    override fun getLayoutId(): Int = R.layout.dialog_sign_share_red_packet_result

    override fun configDialog() {
        setDialogSize(
            Gravity.CENTER,
            width = 327
        )
    }
    override fun order(): Int {
        return 9999
    }
    override fun showLoadState(state: NetState) {
    }

    override fun initViews() {
        requireView().findViewById<ImageView>(R.id.ivClose).onClickNew { dismiss() }
        requireView().findViewById<ImageView>(R.id.iv_red_packet_receive).onClickNew { dismiss() }
        requireView().findViewById<ImageView>(R.id.iv_share_now).onClickNew {
            val shareObject = ShareObject()
            shareObject.shareMode = "ShareRedPacket"
            shareObject.shareType = "WXImage"
            // The snapshot is taken at click time, so it contains whatever award text and QR code
            // the observer has drawn into fl_share_content by then.
            shareObject.shareImage = ImageUtils.view2Bitmap(requireView().findViewById<FrameLayout>(R.id.fl_share_content))
            showShareView(shareObject)
        }

        mViewModel.signRedPacketResultInfoLiveData.observe(this) {
            requireView().findViewById<SimpleDraweeView>(R.id.iv_award_pic).loadImageNoResize(it.awardPic)
            requireView().findViewById<TextView>(R.id.tv_award_num).text = it.awardValue
            requireView().findViewById<TextView>(R.id.tv_award_tip).text = it.awardTip
            requireView().findViewById<TextView>(R.id.tv_award_desc).text = it.awardDesc
            if (it.qrBase64.isNotEmpty()) {
                // Strips the data URI prefix so only the base64 payload reaches the decoder, and a
                // string without that prefix passes through unchanged.
                requireView().findViewById<ImageView>(R.id.iv_qr_code).setImageBitmap(BitmapUtil.base64ToBitmap(it.qrBase64.replace("data:images/png;base64,", "")))
            }
            if (it.needShare) {
                requireView().findViewById<LinearLayout>(R.id.view_share_action_panel).show()
                requireView().findViewById<ImageView>(R.id.iv_red_packet_receive).hide()
                requireView().findViewById<ImageView>(R.id.iv_xin_yuan).show()
                // Within the share branch the QR view appears only when a QR string arrived, so
                // needShare true with an empty qrBase64 leaves it gone.
                requireView().findViewById<ImageView>(R.id.iv_qr_code).visibility = if (it.qrBase64.isNotEmpty()) View.VISIBLE else View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.view_share_action_panel).hide()
                requireView().findViewById<ImageView>(R.id.iv_qr_code).hide()
                requireView().findViewById<ImageView>(R.id.iv_xin_yuan).hide()
                requireView().findViewById<ImageView>(R.id.iv_red_packet_receive).show()
            }
        }
        mViewModel.getSignInRedPacketResult()
    }

    private fun showShareView(shareObj: ShareObject) {
        ARouter.getInstance().build("/core/activity/ShareCommonFragment")
            .withString("shareObj", GsonUtils.toJson(shareObj))
            .navigation().let {
            (it as? BaseDialogFragment)?.let {
                it.show(childFragmentManager, "ShareCommonFragment")
            }
        }
    }
}

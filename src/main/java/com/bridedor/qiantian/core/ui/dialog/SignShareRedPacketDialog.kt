/*
 * Centered XPopup red-packet pop-up in which the close button only dismisses it, while the open
 * button dismisses it and then shows SignShareRedPacketResultDialog as a fragment dialog.
 */
package com.bridedor.qiantian.core.ui.dialog

import android.content.Context
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.suger.onClickNew
import com.lxj.xpopup.core.CenterPopupView

/**
 * 分享红包弹框 签到页面
 */
class SignShareRedPacketDialog(context: Context): CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_sign_share_red_packet
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.ivClose).onClickNew {
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_red_packet_open).onClickNew {
            dismiss()
            // The result dialog goes through the top activity's support fragment manager, so that
            // activity must be a FragmentActivity for the cast to succeed.
            SignShareRedPacketResultDialog.newInstance()
                .show((ActivityUtils.getTopActivity() as FragmentActivity).supportFragmentManager, "SignShareRedPacketResultDialog")
        }
    }

    override fun getPopupWidth(): Int {
        // Width is fixed at 327dp and converted to pixels for the current screen density.
        return SizeUtils.dp2px(327f)
    }


}

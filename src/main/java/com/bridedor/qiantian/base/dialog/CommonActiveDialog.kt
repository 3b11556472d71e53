/*
 * Shows an activity picture from the CommonActiveInfo passed in the arguments; tapping it hands
 * the touch type and value to AppHelper.openTouch with the host activity and closes the dialog,
 * while the close icon only closes it.
 */
package com.bridedor.qiantian.base.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.bridedor.qiantian.R
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.bean.beans.CommonActiveInfo
import com.bridedor.qiantian.helper.AppHelper
import com.bridedor.qiantian.suger.loadImage
import com.bridedor.qiantian.suger.onClickNew
import com.facebook.drawee.view.SimpleDraweeView

/**
 * The activity popup: its picture opens the activity's touch target.
 */
class CommonActiveDialog : BaseDialogFragment() {
    override fun getLayoutId() = R.layout.dialog_common_active

    override fun initViews() {
        // Without a CommonActiveInfo under "info", nothing is bound and no click is set.
        val info = arguments?.getSerializable("info") as? CommonActiveInfo ?: return
        val pic = requireView().findViewById<SimpleDraweeView>(R.id.sdv_pic)
        pic.loadImage(info.pic)
        pic.onClickNew {
            AppHelper.openTouch(info.touchType, info.touchValue, requireActivity())
            dismiss()
        }
        requireView().findViewById<View>(R.id.ivClose).onClickNew { dismiss() }
    }

    override fun configDialog() {
        // 45 dp on each side: on a 1080 px screen where dp2px(45) is 135, the dialog is 1080 - 270
        // = 810 px wide.
        setDialogSize(Gravity.CENTER, 45)
    }

    companion object {
        /**
         * Going through arguments keeps info when the system recreates the fragment.
         */
        fun newInstance(info: CommonActiveInfo) = CommonActiveDialog().apply {
            arguments = Bundle().apply { putSerializable("info", info) }
        }
    }
}

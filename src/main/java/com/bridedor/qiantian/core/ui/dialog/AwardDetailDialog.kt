/*
 * Shows an AwardDetail in a centred dialog. newInstance stores the award as Gson JSON under
 * "award", and initViews parses it back before filling the views.
 */
package com.bridedor.qiantian.core.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.bean.beans.AwardDetail
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.helper.AppHelper
import com.bridedor.qiantian.suger.loadImageNoResize
import com.bridedor.qiantian.suger.onClickNew
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson

/**
 * A sign-in's award card: the award's picture and name and the streak tips. A tap on the task line
 * follows touchType; a tap elsewhere closes it.
 */
class AwardDetailDialog : BaseDialogFragment() {
    companion object {
        fun newInstance(award: AwardDetail) = AwardDetailDialog().apply {
            // Because the award is kept in the arguments, it survives the fragment being
            // recreated.
            arguments = Bundle().apply { putString("award", Gson().toJson(award)) }
        }
    }

    override fun getLayoutId() = R.layout.dialog_award_detail

    override fun configDialog() {
        setDialogSize(Gravity.CENTER, 45)
    }

    override fun initViews() {
        // Expects the "award" argument set by newInstance, and runs once the view exists, since
        // every lookup below uses requireView.
        val award = Gson().fromJson(arguments?.getString("award"), AwardDetail::class.java)
        requireView().findViewById<SimpleDraweeView>(R.id.iv_award_pic).loadImageNoResize(award.pic)
        requireView().findViewById<TextView>(R.id.tv_award_name).text = award.awardName
        requireView().findViewById<TextView>(R.id.tv_award_tip).text = award.tips
        requireView().findViewById<TextView>(R.id.tv_task_info).text = award.taskInfo
        requireView().findViewById<TextView>(R.id.tv_task_info).onClickNew {
            AppHelper.openTouch(award.touchType, award.touchValue, requireActivity())
            dismiss()
        }
        // A tap anywhere else on the root closes the card without opening anything.
        requireView().onClickNew { dismiss() }
    }
}

/*
 * Shows a centered award dialog after sign-in or sharing, titled according to the type string
 * stored in the fragment arguments. initViews reads that type, wires the buttons, observes
 * TodaySignInModel's award pop-up LiveData and then requests that data for the same type. The
 * share button reads the loaded data to choose between routing to the invite share screen and
 * showing a toast.
 */
package com.bridedor.qiantian.core.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bridedor.qiantian.base.BaseVMDialogFragment
import com.bridedor.qiantian.basic.NetState
import com.bridedor.qiantian.constant.IntentParamKey
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.core.viewmodel.TodaySignInModel
import com.bridedor.qiantian.suger.loadImageNoResize
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.utils.ToastUtils
import com.facebook.drawee.view.SimpleDraweeView

class SignShareActiveDialog : BaseVMDialogFragment<TodaySignInModel>() {
    companion object {
        fun newInstance(type: String) =
            SignShareActiveDialog().apply {
                arguments = Bundle().apply {
                    putString(IntentParamKey.TYPE.name, type)
                }
            }
    }

    override fun getLayoutId(): Int = R.layout.dialog_sign_share_active

    override fun configDialog() {
        setDialogSize(
            Gravity.CENTER,
            width = 297
        )
    }
    override fun order(): Int {
        return 9999
    }
    override fun showLoadState(state: NetState) {
    }

    override fun initViews() {
        // When the arguments or the type are missing, nothing below runs: no title is set, no
        // click handlers are attached and no request is made.
        arguments?.let { args ->
            args.getString(IntentParamKey.TYPE.name)?.let { type ->
                if (type == "Share") {
                    requireView().findViewById<TextView>(R.id.tv_title).text = "今日分享获得红包数"
                } else {
                    requireView().findViewById<TextView>(R.id.tv_title).text = "签到成功"
                }
                requireView().findViewById<ImageView>(R.id.ivClose).onClickNew { dismiss() }
                requireView().findViewById<ImageView>(R.id.iv_share_now).onClickNew {
                    // Reads the latest posted value, which is null until the response arrives, so
                    // a tap before then takes the toast branch.
                    if (mViewModel.signAwardActPopInfoLiveData.value?.isShare == true) {
                        showShareView()
                    } else {
                        ToastUtils.show("今日分享红包都领完啦")
                    }
                    // Runs after either branch, so the dialog closes whether the share screen
                    // opened or the toast was shown.
                    dismiss()
                }

                // Registered before the request below so the response fills the award picture,
                // description and activity time, and it is tied to this fragment's lifecycle.
                mViewModel.signAwardActPopInfoLiveData.observe(this) {
                    requireView().findViewById<SimpleDraweeView>(R.id.iv_award_pic).loadImageNoResize(it.awardPic)
                    requireView().findViewById<TextView>(R.id.tv_award_to_get).text = it.awardDesc
                    requireView().findViewById<TextView>(R.id.tv_active_time).text = it.actTime
                }
                mViewModel.getSignInAwardActPop(type)
            }
        }
    }

    private fun showShareView() {
        ARouter.getInstance().build("/core/activity/InviteShareActivity")
            .withString(IntentParamKey.TYPE.name, "SignShare")
            .navigation()
    }
}

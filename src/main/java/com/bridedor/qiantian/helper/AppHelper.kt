/*
 * Opens screens by a touch-type string and shows the verification prompt. Screens open in three
 * ways: WebActivity for urls, ARouter paths for chat and real-name verification, and ActivityUtils
 * for screens whose class is at hand. showAuthDialog leads back into openTouch with "RealName".
 */
package com.bridedor.qiantian.helper

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.bridedor.qiantian.base.dialog.CommonDialogFragment
import com.bridedor.qiantian.core.ui.task.TaskCenterActivity
import com.bridedor.qiantian.ui.safe.AuthCenterActivity
import com.bridedor.qiantian.ui.web.WebActivity

object AppHelper {
    /**
     * Opens the screen a server-given touch type names; touchValue is its target. Unknown types
     * do nothing.
     */
    fun openTouch(touchType: String?, touchValue: String? = null, activity: Activity? = null, source: String? = null) {
        // Matching is exact and case-sensitive, and null matches no branch. Only url and
        // PrivateChat use touchValue, and only PrivateChat uses source. With no activity given, a
        // url opens from the top activity.
        when (touchType) {
            "url" -> WebActivity.startWeb(activity ?: ActivityUtils.getTopActivity(), touchValue)
            "PrivateChat" -> ARouter.getInstance().build("/message/activity/PrivateConversationActivity")
                .withString("TargetUserId", touchValue).withString("source_type", source).navigation(activity)
            "RealName" -> ARouter.getInstance().build("/realname/activity/RealNameActivity").navigation(activity)
            "RealHead" -> ActivityUtils.startActivity(AuthCenterActivity::class.java)
            "TaskCenter" -> ActivityUtils.startActivity(TaskCenterActivity::class.java)
        }
    }

    /**
     * Asks the user to finish verification, which "去认证" opens.
     */
    fun showAuthDialog() {
        // Returns without showing anything when the top activity is missing or is not a
        // FragmentActivity, which the dialog needs in order to be shown.
        val activity = ActivityUtils.getTopActivity() as? FragmentActivity ?: return
        // Only the positive button has an action, which opens the real-name screen from the same
        // activity.
        CommonDialogFragment.create(
            title = "认证提示", content = "完成实名认证和真人认证后才能发布视频", positiveBtnText = "去认证",
            actionCallback = CommonDialogFragment.Callback(positiveClicked = { openTouch("RealName", activity = activity) })
        ).show(activity, "AuthDialog")
    }
}

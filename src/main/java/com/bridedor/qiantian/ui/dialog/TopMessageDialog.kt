/*
 * Top-of-screen banner for a pushed message. newInstance packs a TopPushCommonBean into the
 * arguments, and initViews reads it back to fill the header, title, content, reply text and
 * optional icon. Tapping the banner either opens a private chat with the sender or passes
 * touchType and touchValue to AppHelper.openTouch, and then closes it. An upward swipe or fling
 * also closes it, and a posted runnable closes it after five seconds in any case. The window is
 * not focusable and not dimmed, so the screen below stays usable.
 */
package com.bridedor.qiantian.ui.dialog

import android.os.Bundle
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GestureDetectorCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.bean.message.TopPushCommonBean
import com.bridedor.qiantian.common.R
import com.bridedor.qiantian.helper.AppHelper
import com.bridedor.qiantian.init.CommonInit
import com.bridedor.qiantian.manager.TopDialogManager
import com.bridedor.qiantian.suger.hide
import com.bridedor.qiantian.suger.loadImage
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.suger.onTouch
import com.bridedor.qiantian.suger.show
import com.bridedor.qiantian.utils.GlideUtil
import com.facebook.drawee.view.SimpleDraweeView
import android.content.DialogInterface

class TopMessageDialog : BaseDialogFragment() {

    companion object {

        fun newInstance(msg: TopPushCommonBean): TopMessageDialog {
            val args = Bundle()
            args.putParcelable("MESSAGE", msg)
            val fragment = TopMessageDialog()
            fragment.arguments = args
            return fragment
        }

    }


    override fun getLayoutId(): Int {
        return R.layout.dialog_top_message
    }

    /**
     * Counted up in onCreate and down in onDismiss, once each per banner, so DIALOG_COUNT tracks
     * how many of these banners are showing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        CommonInit.instance.DIALOG_COUNT++
        super.onCreate(savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        CommonInit.instance.DIALOG_COUNT--
    }

    override fun initViews() {
        // Missing arguments, for example a fragment built without newInstance, close the banner
        // before any view is touched.
        val msg = arguments?.getParcelable<TopPushCommonBean>("MESSAGE") ?: let {
            dismiss()
            return
        }

        // The header keeps its layout default when no current activity is recorded.
        CommonInit.instance.currentActivity?.let {
            GlideUtil.loadCircular(it, msg.pic, requireView().findViewById<ImageView>(R.id.sdv_header))
        }
        requireView().findViewById<TextView>(R.id.tv_title).text = msg.title
        requireView().findViewById<TextView>(R.id.tv_content).text = msg.content
        requireView().findViewById<TextView>(R.id.tv_reply).text = msg.touchText
        // An empty icon string hides the small tag instead of loading an empty image.
        if (msg.icon.isEmpty()) {
            requireView().findViewById<SimpleDraweeView>(R.id.sdv_small_tag).hide()
        } else {
            requireView().findViewById<SimpleDraweeView>(R.id.sdv_small_tag).show()
            requireView().findViewById<SimpleDraweeView>(R.id.sdv_small_tag).loadImage(msg.icon)
        }
        requireView().findViewById<ConstraintLayout>(R.id.rootView).onClickNew {
            if (msg.touchType == "PrivateChat") {
                // A touchValue that is not a number, such as "abc", leaves the banner open and
                // opens nothing, because this return skips the dismiss below.
                val id = msg.touchValue.toLongOrNull() ?: return@onClickNew
                val bundle = Bundle()
                bundle.putString("TargetUserId", id.toString())
                bundle.putString("NICKNAME", msg.title)
                bundle.putString("HeaderPic", msg.pic)
                bundle.putString("source_type", "Chat")
                ARouter.getInstance().build("/message/activity/PrivateConversationActivity").with(bundle).navigation(requireContext())
            } else {
                AppHelper.openTouch(msg.touchType, msg.touchValue)
            }

            dismiss()
        }

        // Swiping the banner upwards closes it
        val detector : GestureDetectorCompat =
            GestureDetectorCompat(requireView().findViewById<ConstraintLayout>(R.id.rootView).context,
                object :GestureDetector.SimpleOnGestureListener() {
                    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                        return super.onSingleTapConfirmed(e)
                    }

                    override fun onSingleTapUp(e: MotionEvent): Boolean {
                        return super.onSingleTapUp(e)
                    }

                    // Shared by onScroll and onFling, so both swipe paths close the banner the
                    // same way.
                    fun closeAction() {
                        dismiss()
                    }

                    // distanceY is the previous Y minus the current Y, so it is positive when the
                    // finger moves up; moving from y=200 to y=185 between two events gives 15,
                    // which is over 10 and closes the banner.
                    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                        TopDialogManager.logger.info("distanceX=${distanceX}  distanceY=${distanceY}")
                        if (distanceY>10) closeAction()
                        return super.onScroll(e1, e2, distanceX, distanceY)
                    }

                    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                        TopDialogManager.logger.info("velocityX=${velocityX}  velocityY=${velocityY}")
                        // A negative velocityY means the fling went upward.
                        if (velocityY<0) closeAction()
                        return super.onFling(e1, e2, velocityX, velocityY)
                    }

                    // Returning false leaves the down event to the root's own click handling, so
                    // taps still reach onClickNew.
                    override fun onDown(e: MotionEvent): Boolean {
                        return false;
                    }
                })
        requireView().findViewById<ConstraintLayout>(R.id.rootView).onTouch { v, event ->
            detector.onTouchEvent(event)
        }

        // Auto-dismiss after five seconds
        requireView().findViewById<ConstraintLayout>(R.id.rootView).let {
            // dismissAllowingStateLoss does not throw when the activity state has already been
            // saved, which can be the case once the five seconds have passed.
            val runnable = {
                dismissAllowingStateLoss()
            }
            // Runs five seconds after the views are set up, whether or not the user touched the
            // banner or the app has gone to the background.
            it.postDelayed(runnable, 5000)
        }


    }

    override fun configDialog() {
        setDialogSize(Gravity.TOP, 10, 100)

        this.dialog?.window?.apply {
            // Not focusable, so key input and the soft keyboard stay with the window underneath
            // while the banner shows.
            attributes.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

}

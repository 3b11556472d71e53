/*
 * Shows a red-packet message count as a badge that can widen to reveal a notice line and then
 * shrink back. renderData formats the count into the notice, then either runs the spread-out
 * animation or sets the collapsed 50dp width directly. The end of the spread-out posts a pack-up
 * five seconds later, and the end of the pack-up releases the isDoing guard. isDoing stops a
 * second spread-out from starting mid-cycle. isClosedNow, set on detach, halts the chain at its
 * next step. A click opens a dialog fragment obtained through ARouter and reports an analytics
 * event.
 */
package com.bridedor.qiantian.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.bridedor.qiantian.common.R
import com.bridedor.qiantian.interfaces.routerservice.AppCommonService
import com.bridedor.qiantian.suger.DefaultAnimatorListener
import com.bridedor.qiantian.suger.dp2px
import com.bridedor.qiantian.suger.hide
import com.bridedor.qiantian.suger.isVisible
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.suger.show
import com.bridedor.qiantian.utils.ScreenUtils
import com.bridedor.qiantian.utils.ULog
import org.jetbrains.anko.backgroundResource
import java.util.logging.Logger
import kotlin.text.indexOf

/**
 * des: 首页红包消息 view
 * */
class HomeRedPacketView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val logger = ULog.getLogger("HomeRedPacketView")

    /**
     * 是否立即关闭；View分离时置为true
     */
    private var isClosedNow = false

    /**
     * 是否正在执行动画
     * */
    private var isDoing = false

    /**
     * Created on first use with the no-argument constructor, so it posts to the Looper of the
     * first thread that touches it. It carries only the delayed pack-up.
     */
    private val myHandler by lazy {
        Handler()
    }

    companion object {
        /**
         * Durations in milliseconds: widening to 160dp, and shrinking back to 50dp.
         */
        const val SPREAD_OUT_DURATION = 500L
        const val PACK_UP_DURATION = 300L
    }


    init {
        LayoutInflater.from(context).inflate(R.layout.view_red_packet_notice, this)
        backgroundResource = R.mipmap.bg_red_packet_msg_notice

        // The view starts hidden and is shown by the first spread-out or non-animated positive
        // renderData.
        this.hide()
        this.onClickNew {
            val fragment =
                ARouter.getInstance().build("/message/RedPacketMsgListFragment")
                    .navigation() as? AppCompatDialogFragment
            // The cast requires a FragmentActivity context. If the route yields no dialog
            // fragment, nothing is shown, but the event is still sent.
            val activity = context as FragmentActivity
            fragment?.show(activity, "redDialog")

            // 友盟 event
            (ARouter.getInstance().build("/app/service/AppCommonService")
                .navigation() as? AppCommonService)?.umengEvent("Home_Red_Packet_Click")

        }
    }

    /**
     * 刷新红包消息数
     * */
    fun renderData(redPacketCount: Int, ani: Boolean = true) {
        // A zero or negative count hides the view, drops a pending pack-up and releases the
        // animation guard.
        if (redPacketCount <= 0) {
            isDoing = false
            myHandler.removeCallbacksAndMessages(null)
            this.hide()
            return
        }
        val redPacketCountStr = redPacketCount.toString()
        val noticeStr = "收到${redPacketCountStr}条红包消息！"


        val spannableStr = SpannableStringBuilder(noticeStr)

        // The prefix has no digits, so indexOf finds the count itself. For 12 the text is
        // 收到12条红包消息！, start is 2 and end is 4, so only those two characters get the red color and
        // the 15dp size.
        val start = noticeStr.indexOf(redPacketCountStr)
        val end = start + redPacketCountStr.length

        val redSpan = ForegroundColorSpan(Color.parseColor("#FF0F46"))
        spannableStr.setSpan(redSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val textSizeSpan = AbsoluteSizeSpan(15.dp2px())
        spannableStr.setSpan(textSizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.tv_notice).text = spannableStr

        // The badge number is updated even when the guard makes spreadOutAni skip its animation.
        findViewById<TextView>(R.id.tv_msg_num).text = redPacketCountStr
        if (ani) {
            spreadOutAni()
        } else {
            // The cast requires the parent to be a ConstraintLayout. This path jumps straight to
            // the collapsed state, with no width animation.
            val layoutParams = layoutParams as ConstraintLayout.LayoutParams
            layoutParams.width = 50.dp2px()
            findViewById<TextView>(R.id.tv_notice).hide()
            requestLayout()
            if (!this.isVisible()) {
                this.show()
            }
        }
    }

    /**
     * 展示红包ttl
     * */
    fun showTtlView(ttl: Long) {
        findViewById<TextView>(R.id.tv_ttl).show()
        // Shown as seconds with an s suffix, so 30 becomes 30s.
        findViewById<TextView>(R.id.tv_ttl).text = "${ttl}s"
    }

    /**
     * 隐藏红包ttl
     * */
    fun hideTtlView() {
        findViewById<TextView>(R.id.tv_ttl).hide()
    }

    /**
     * 收起动画
     */
    private fun packUpAni() {
        // After detach no shrink runs; the guard is only released.
        if (isClosedNow) {
            isDoing = false
            return
        }
        val layoutParams = layoutParams as ConstraintLayout.LayoutParams
        // Shrinks from the expanded 160dp back to 50dp, writing the layout width and requesting
        // layout on every frame.
        ValueAnimator.ofInt(160.dp2px(), 50.dp2px()).apply {
            addUpdateListener { valueAnimator ->
                val currentWidth = valueAnimator.animatedValue as Int
                layoutParams.width = currentWidth
                requestLayout()
            }
            addListener(object : DefaultAnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    isDoing = false
                    // The notice text stays visible while the badge shrinks and is hidden only
                    // once it is narrow.
                    findViewById<TextView>(R.id.tv_notice).hide()
                }
            })
            duration = PACK_UP_DURATION
            start()
        }
    }

    private fun spreadOutAni() {
        // A cycle covers the spread-out plus the five-second wait before pack-up. A new count
        // arriving in that window changes only the texts.
        if (isDoing) {
            logger.info("正在动画中 不再执行动画")
            return
        }
        logger.info("spreadOutAni")

        val layoutParams = layoutParams as ConstraintLayout.LayoutParams
        var animator: ValueAnimator

        // When the badge is already on screen, it widens in place from 50dp to 160dp.
        if (this.isVisible()) {
            animator = ValueAnimator.ofInt(50.dp2px(), 160.dp2px()).apply {
                addUpdateListener { valueAnimator ->
                    val currentWidth = valueAnimator.animatedValue as Int
                    layoutParams.width = currentWidth
                    requestLayout()
                }
            }
        } else {
            // Otherwise it gets full width first and slides in from the right, starting one screen
            // width away.
            layoutParams.width = 160.dp2px()
            requestLayout()
            animator =
                ObjectAnimator.ofFloat(
                    this,
                    View.TRANSLATION_X,
                    ScreenUtils.screenWidthFloat,
                    0F,
                )
        }
        animator.apply {
            duration = SPREAD_OUT_DURATION
            interpolator = AccelerateDecelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (isClosedNow) {
                        isDoing = false
                        return
                    }
                    // Schedules the shrink 5000 ms later. isDoing stays true until that pack-up
                    // ends, so the whole cycle is guarded.
                    myHandler.postDelayed({ packUpAni() }, 5000L)
                }

                override fun onAnimationStart(animation: Animator) {
                    // The view and notice become visible as the animation starts, on both the
                    // slide-in and the widen path.
                    if (!this@HomeRedPacketView.isVisible()) {
                        this@HomeRedPacketView.show()
                    }
                    findViewById<TextView>(R.id.tv_notice).show()
                }
            })
            // Raised here, the guard is lowered only by the end of a pack-up, a non-positive
            // count, detach, or a spread-out ending after detach.
            isDoing = true
            start()
        }
    }

    override fun onAttachedToWindow() {
        // Cleared so a re-attached view can run the spread-out and pack-up cycle again.
        isClosedNow = false
        super.onAttachedToWindow()
    }


    override fun onDetachedFromWindow() {
        isClosedNow = true
        // Removing all callbacks cancels any pending pack-up, which then no longer holds the guard,
        // and isClosedNow stops any animation that is still running.
        this.hide()
        myHandler.removeCallbacksAndMessages(null)
        isDoing = false

        super.onDetachedFromWindow()
    }

}

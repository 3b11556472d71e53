/*
 * Cycles a queue of image URLs through two stacked containers. The incoming container slides up
 * from below while the outgoing one slides up and out. setData appends URLs and, if nothing is
 * playing, renders the first pair. A self-reposting runnable then alternates the two animations
 * every intervalDuration, and the end of each incoming animation renders the next pair.
 * currentIndex and show1 are shared by the renderer and the animations, so the container about to
 * slide in already holds the next URL. The runnable is posted only while the view is both attached
 * and visible.
 */
package com.bridedor.qiantian.widgets

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bridedor.qiantian.common.R
import com.bridedor.qiantian.suger.inVisible
import com.bridedor.qiantian.suger.loadImage
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.suger.show
import com.bridedor.qiantian.utils.ULog
import com.facebook.drawee.view.SimpleDraweeView
import java.util.LinkedList
import java.util.logging.Logger

class HomeFlipImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    init {
        // Inflation has to come first, because both containers and both drawee views are looked up
        // from this layout.
        LayoutInflater.from(context).inflate(R.layout.view_home_flip_image, this)
        findViewById<FrameLayout>(R.id.message_container1).onClickNew {

        }
        findViewById<FrameLayout>(R.id.message_container2).onClickNew {

        }
    }


    private val logger = ULog.getLogger("HomeFlipImageView")

    /**
     * 展示的最小消息数量
     * */
    var minCount = 5

    /**
     * 轮播间隔时间，默认 3s
     * */
    var intervalDuration = 3 * 1000L

    /**
     * 动画时长
     * */
    private var aniDuration = 600L


    /**
     * After each render this points at the URL just placed in the container that slides in next,
     * and it wraps to 0 past the end of the queue.
     */
    private var currentIndex = 0


    /**
     * True from attach until detach; once it is false, the runnable stops reposting itself.
     */
    private var mRunning = false

    /**
     * 当前是哪个在展示
     *
     * true 展示1
     * false 展示2
     * */
    private var show1 = false

    /**
     * Set by both window visibility and this view's own setVisibility, so whichever changed last
     * decides.
     */
    private var mVisible = false

    fun setData(list: List<String>) {
        // URLs are appended, duplicates included. A call made during playback only lengthens the
        // queue, which later renders read by index.
        imageQueue.addAll(list)
        if (!playing) {
            logger.info("停止中 开始播放")
            setMarqueeMessageView()
        } else {
            logger.info("正在播放中 不再重复执行")
        }
    }

    /**
     * 是否正在播放
     * */
    private var playing = false

    /**
     * Nothing here clears or trims the queue, so it grows with every setData call.
     */
    private val imageQueue = LinkedList<String>()


    /**
     * Runs the animation for whichever container is hidden, then reposts itself. One posted
     * instance keeps ticking until its callbacks are removed or mRunning turns false.
     */
    private val mFlipRunnable: Runnable = object : Runnable {
        override fun run() {
            if (mRunning) {
                if (show1) {
                    playAni2()
                } else {
                    playAni1()
                }
                postDelayed(this, intervalDuration)
            }
        }
    }

    /**
     * 给控件设置数据
     * */
    private fun setMarqueeMessageView() {
        // Stays true unless the queue is empty, so later setData calls skip this initial render.
        playing = true

        // The next container to show is the opposite of the current one. While show1 is false,
        // container 1 slides in next, so it receives nextData.
        val isShow1 = !show1

        val data = imageQueue.getOrNull(currentIndex)
        var nextIndex = currentIndex + 1
        // With a single item, nextIndex wraps to 0 and data and nextData are the same URL.
        if (nextIndex >= imageQueue.size) {
            nextIndex = 0;
        }
        val nextData = imageQueue.getOrNull(nextIndex)

        // With [A, B, C] and index 0, the first render puts A in 2 and B in 1. After 1 slides in,
        // 1 gets B and 2 gets C. After 2 slides in, 2 keeps C and 1 wraps to A.
        when (imageQueue.size) {
            0 -> {
                // 没有数据时隐藏
                this@HomeFlipImageView.inVisible()
                playing = false
                return
            }
            1 -> {
                // 只有一条数据，两个视图都用它
                if (data != null) {
                    renderData1(data)
                    renderData2(data)
                }
            }
            else -> {
                // 可以轮播

                if (isShow1) {
                    // 展示1 更新2
                    if (isShow1) {
                        if (data != null) {
                            renderData2(data)
                        }
                        if (nextData != null) {
                            renderData1(nextData)
                        }
                    }
                } else {
                    // 展示2 更新1
                    if (data != null) {
                        renderData1(data)
                    }
                    if (nextData != null) {
                        renderData2(nextData)
                    }
                }


            }
        }
        this@HomeFlipImageView.show()
        // Advances only after a non-empty render; the empty case returned earlier and leaves the
        // index unchanged.
        currentIndex++
        if (currentIndex >= imageQueue.size) {
            currentIndex = 0
        }
    }

    /**
     * 更新视图1
     * */
    private fun renderData1(data: String) {
        val headerIv = findViewById<SimpleDraweeView>(R.id.sd_header_01)
        headerIv.loadImage(data, 60f, 60f)
    }


    /**
     * 更新视图2
     * */
    private fun renderData2(data: String) {
        val headerIv = findViewById<SimpleDraweeView>(R.id.sd_header_02)
        headerIv.loadImage(data, 60f, 60f)
    }

    private fun playAni1() {
        // Set before the animation runs, so the render at its end treats container 1 as shown and
        // fills container 2 with the following URL.
        show1 = true

        // Container 1 rises from one container height below to its rest position. Container 2
        // rises from rest to one height above, so the two move together like a strip.
        val anim =
            ObjectAnimator.ofFloat(
                findViewById<FrameLayout>(R.id.message_container1),
                View.TRANSLATION_Y,
                findViewById<FrameLayout>(R.id.message_container1).height.toFloat(),
                0f
            )
        anim.duration = aniDuration
        val anim2 =
            ObjectAnimator.ofFloat(
                findViewById<FrameLayout>(R.id.message_container2),
                View.TRANSLATION_Y,
                0f,
                -findViewById<FrameLayout>(R.id.message_container1).height.toFloat()
            )
        anim2.duration = aniDuration

        // Only the incoming animation has a listener. Both animations share aniDuration, so its
        // end marks the end of the whole swap.
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(anim: Animator) {}
            override fun onAnimationEnd(anim: Animator) {
                setMarqueeMessageView()
            }

            override fun onAnimationCancel(anim: Animator) {}
            override fun onAnimationRepeat(anim: Animator) {}
        })

        anim.start()
        anim2.start()
    }

    private fun playAni2() {
        show1 = false
        // Mirrors playAni1 with the containers' roles swapped; both travel distances use container
        // 1's height.
        val anim =
            ObjectAnimator.ofFloat(
                findViewById<FrameLayout>(R.id.message_container2),
                View.TRANSLATION_Y,
                findViewById<FrameLayout>(R.id.message_container1).height.toFloat(),
                0f
            )
        anim.duration = aniDuration

        val anim2 =
            ObjectAnimator.ofFloat(
                findViewById<FrameLayout>(R.id.message_container1),
                View.TRANSLATION_Y,
                0f,
                -findViewById<FrameLayout>(R.id.message_container1).height.toFloat()
            )
        anim2.duration = aniDuration

        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(anim: Animator) {}
            override fun onAnimationEnd(anim: Animator) {
                setMarqueeMessageView()
            }

            override fun onAnimationCancel(anim: Animator) {}
            override fun onAnimationRepeat(anim: Animator) {}
        })

        anim.start()
        anim2.start()
    }


    private fun updateRunning() {
        if (mRunning && mVisible) {
            // Removing first leaves at most one pending tick, so repeated attach or visibility
            // events do not stack runnables.
            removeCallbacks(mFlipRunnable)
            postDelayed(mFlipRunnable, intervalDuration)
        } else {
            removeCallbacks(mFlipRunnable)
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        mVisible = (visibility == View.VISIBLE)
        updateRunning()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mRunning = true
        updateRunning()
    }

    override fun onDetachedFromWindow() {
        mVisible = false
        // Both flags are cleared before updateRunning so that it takes the remove-only branch.
        mRunning = false
        updateRunning()
        super.onDetachedFromWindow()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        mVisible = (visibility == View.VISIBLE)
        updateRunning()
    }


}

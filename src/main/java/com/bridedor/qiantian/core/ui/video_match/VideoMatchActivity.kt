/*
 * Drives the video-matching screen. It registers observers on the shared view model and then asks
 * it for basic info. Each info update goes through refreshData, which stores the info, restarts
 * four user animation views and sets the start button according to isMatching. The four views take
 * friends from the stored list in turn through pollNext, and each view restarts itself when its
 * animation ends. Leaving while a match is running asks the user first; a successful cancel closes
 * the page, and the countdown text follows matchTTl.
 */
package com.bridedor.qiantian.core.ui.video_match

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.bridedor.qiantian.base.BaseActivity
import com.bridedor.qiantian.base.dialog.CommonDialogFragment
import com.bridedor.qiantian.base.dialog.H5Fragment
import com.bridedor.qiantian.bean.beans.MatchFriend
import com.bridedor.qiantian.bean.beans.VideoMatchInfo
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.core.widgets.VideoMatchUserView
import com.bridedor.qiantian.helper.AppHelper
import com.bridedor.qiantian.helper.PhoneCallHelper
import com.bridedor.qiantian.manager.HuanViewModelManager
import com.bridedor.qiantian.suger.hide
import com.bridedor.qiantian.suger.loadImage
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.suger.setTFDINCondensedBold
import com.bridedor.qiantian.suger.show
import com.bridedor.qiantian.utils.StatusBarUtil
import com.bridedor.qiantian.utils.TimeUtils
import com.bridedor.qiantian.widgets.HeaderPageView
import com.facebook.drawee.view.SimpleDraweeView

import java.util.Collections

class VideoMatchActivity : BaseActivity() {

    /**
     * Taken from HuanViewModelManager rather than built here; every observer below uses this
     * activity as its lifecycle owner.
     */
    private val mViewModel = HuanViewModelManager.videoMatchViewModel


    override fun getLayoutId(): Int = R.layout.activity_video_match

    /**
     * The status bar is made transparent, so the header gets a top margin equal to the status bar
     * height to keep the back button below it.
     */
    override fun setHeader() {
        // 设置顶部样式
        findViewById<HeaderPageView>(R.id.pagerHeader).imageViewBack.setImageResource(R.mipmap.icon_back_white)
        findViewById<HeaderPageView>(R.id.pagerHeader).textTitle.hide()
        findViewById<HeaderPageView>(R.id.pagerHeader).background = null
        StatusBarUtil.setTransparent(this, false)
        val layoutParams =
            findViewById<HeaderPageView>(R.id.pagerHeader).layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(this)
    }

    /**
     * Observers are registered before queryBasicInfo, so the result of the query reaches
     * refreshData.
     */
    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_time).setTFDINCondensedBold()
        initViewModel()
        mViewModel.queryBasicInfo()
    }

    override fun initEvents(rootView: View) {
        findViewById<HeaderPageView>(R.id.pagerHeader).imageViewBack.onClickNew {
            closePage()
        }
        findViewById<ImageView>(R.id.iv_help).onClickNew {
            // Nothing opens until matchInfo has loaded and carries a ruleUrl.
            mViewModel.matchInfo.value?.ruleUrl?.let {
                H5Fragment.newInstance(it).show(this, "H5Fragment")
            }
        }
    }


    override fun onBackPressed() {
        closePage()
    }

    /**
     * Used by both the back arrow and the system back key. While matching, the positive button
     * ("wait in background") only finishes the page. The negative button ("leave") calls
     * closeMatch, and the page then closes through the cancelResult observer.
     */
    private fun closePage() {
        if (mViewModel.isMatching()) {
            CommonDialogFragment.create(
                title = "提示",
                content = "离开后将结束匹配，\n确定离开吗？",
                positiveBtnText = "后台等待",
                negativeBtnText = "狠心离开",
                actionCallback = CommonDialogFragment.Callback(
                    negativeClicked = {
                        mViewModel.closeMatch()
                    },
                    positiveClicked = {
                        finish()
                    },
                )
            ).show(this, "CommonDialogFragment")
        } else {
            finish()
        }
    }

    fun startApply() {
        mViewModel.startMatch()
    }


    private fun initViewModel() {
        mViewModel.matchInfo.observe(this) {
            if (it != null) {
                refreshData(it)
            }
        }
        mViewModel.applyResult.observe(this) {
            // Only a successful result whose isNew is true is handled. The screen is redrawn from
            // the current matchInfo so that isMatching picks up the new state; if matchInfo is
            // still null, the observer returns without redrawing.
            if (it.isSuccess() && it.isNew()) {
                it.requireT()
                refreshData(mViewModel.matchInfo.value ?: return@observe)
            }
        }
        mViewModel.cancelResult.observe(this) {
            if (it.isSuccess() && it.isNew()) {
                it.requireT()
                finish()
            }
        }
        // A null TTL hides the countdown; any other value is shown as minutes and seconds through
        // countDownMinuteFormat.
        mViewModel.matchTTl.observe(this) {
            if (it != null) {
                findViewById<TextView>(R.id.tv_time).show()
                findViewById<TextView>(R.id.tv_time).text = TimeUtils.countDownMinuteFormat(it)
            } else {
                findViewById<TextView>(R.id.tv_time).hide()
            }
        }
    }

    /**
     * Source list for pollNext; it is replaced on every refreshData call.
     */
    private var currentInfo: VideoMatchInfo? = null

    /**
     * Stops all running view animations before new listeners and data are set, so old callbacks
     * from a previous info do not keep cycling.
     */
    private fun refreshData(info: VideoMatchInfo) {
        currentInfo = info
        findViewById<SimpleDraweeView>(R.id.sdv_head).loadImage(info.headPic, 100F, 100F)
        findViewById<TextView>(R.id.tv_bottom_tips).text = info.timesText
        resetAni()
        startPlayAni()
        // Shuffles the friend list in place, so later pollNext calls walk it in a random order.
        Collections.shuffle(info.friendList)
        val isMatching = mViewModel.isMatching()
        if (isMatching) {
            findViewById<LottieAnimationView>(R.id.wgv_ani).playAnimation()
            findViewById<TextView>(R.id.tv_total_time).show()
            findViewById<TextView>(R.id.tv_total_time).text =
                "预计匹配时长 ${
                    TimeUtils.countDownMinuteFormat(
                        mViewModel.applyResult.value?.t?.expectedTime ?: 0
                    )
                }"
            findViewById<TextView>(R.id.iv_start).text = "后台等待"
            findViewById<TextView>(R.id.iv_start).onClickNew {
                finish()
            }
        } else {
            // Not matching: the animation is reset to its first frame and stopped. Starting a
            // match first checks phone permissions and calls startApply only when they are
            // granted.
            findViewById<LottieAnimationView>(R.id.wgv_ani).progress = 0f
            findViewById<LottieAnimationView>(R.id.wgv_ani).cancelAnimation()
            findViewById<TextView>(R.id.tv_total_time).hide()
            findViewById<TextView>(R.id.iv_start).text = "开始匹配"
            findViewById<TextView>(R.id.iv_start).onClickNew {
                PhoneCallHelper.checkPermissions(this, true) {
                    if (it) {
                        startApply()
                    }
                }
            }
        }

        // The extra entry is optional and is hidden when touchInfo is null; its click hands
        // touchType and touchValue to AppHelper.openTouch.
        if (info.touchInfo != null) {
            findViewById<TextView>(R.id.iv_no_real).show()
            findViewById<TextView>(R.id.iv_no_real).text = info.touchInfo!!.touchText
            findViewById<TextView>(R.id.iv_no_real).onClickNew {
                AppHelper.openTouch(info.touchInfo!!.touchType, info.touchInfo!!.touchValue)
            }
        } else {
            findViewById<TextView>(R.id.iv_no_real).hide()
        }
    }

    /**
     * When a view's animation ends, that view takes the next friend and plays again, so the four
     * views keep cycling through the list. If pollNext returns null, that view stays idle.
     */
    private fun startPlayAni() {
        findViewById<VideoMatchUserView>(R.id.ani_view_01)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<VideoMatchUserView>(R.id.ani_view_01).let { aniView ->
                        val next = pollNext() ?: return
                        aniView.startSetDataAndAni(next)
                    }
                }
            })
        findViewById<VideoMatchUserView>(R.id.ani_view_02)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<VideoMatchUserView>(R.id.ani_view_02).let { aniView ->
                        val next = pollNext() ?: return
                        aniView.startSetDataAndAni(next)
                    }
                }
            })
        findViewById<VideoMatchUserView>(R.id.ani_view_03)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<VideoMatchUserView>(R.id.ani_view_03).let { aniView ->
                        val next = pollNext() ?: return
                        aniView.startSetDataAndAni(next)
                    }
                }
            })
        findViewById<VideoMatchUserView>(R.id.ani_view_04)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<VideoMatchUserView>(R.id.ani_view_04).let { aniView ->
                        val next = pollNext() ?: return
                        aniView.startSetDataAndAni(next)
                    }
                }
            })

        // The first runs are staggered: view 1 starts at once and views 2, 3 and 4 start after
        // 1000, 2000 and 3000 ms. Each friend is taken now, before its delay runs.
        pollNext()?.let { findViewById<VideoMatchUserView>(R.id.ani_view_01).startSetDataAndAni(it) }
        pollNext()?.let {
            findViewById<VideoMatchUserView>(R.id.ani_view_02).startSetDataAndAni(
                data = it,
                delay = 1000
            )
        }
        pollNext()?.let {
            findViewById<VideoMatchUserView>(R.id.ani_view_03).startSetDataAndAni(
                data = it,
                delay = 2000
            )
        }
        pollNext()?.let {
            findViewById<VideoMatchUserView>(R.id.ani_view_04).startSetDataAndAni(
                data = it,
                delay = 3000
            )
        }
    }

    /**
     * Position of the next friend to hand out. It wraps to 0 at the end of the list and is not
     * reset by refreshData.
     */
    private var currentAniIndex = 0
    /**
     * Round-robin over currentInfo.friendList. It returns null when there is no info or the list
     * is empty. Example with 3 friends: indexes 0, 1 and 2 are returned, then the index reaches 3,
     * wraps to 0 and index 0 is returned again.
     */
    private fun pollNext(): MatchFriend? {
        if (currentInfo == null) {
            return null
        }
        if (currentInfo!!.friendList.isEmpty()) {
            return null
        }
        if (currentAniIndex >= currentInfo!!.friendList.size) {
            logger.info("播放完成一轮了")
            currentAniIndex = 0
        }
        // Post-increment: returns the current index and moves on by one.
        return currentInfo!!.friendList[currentAniIndex++]
    }

    /**
     * Stops all four views so that refreshData can restart them from a clean state.
     */
    private fun resetAni() {
        findViewById<VideoMatchUserView>(R.id.ani_view_01).stopAni()
        findViewById<VideoMatchUserView>(R.id.ani_view_02).stopAni()
        findViewById<VideoMatchUserView>(R.id.ani_view_03).stopAni()
        findViewById<VideoMatchUserView>(R.id.ani_view_04).stopAni()
    }
}

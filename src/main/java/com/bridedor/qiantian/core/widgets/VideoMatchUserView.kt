/*
 * A vertical view of a round avatar over a name that plays one appear-and-vanish animation per
 * call. startSetDataAndAni binds a MatchFriend and starts an AnimatorSet, stopping any previous
 * one first. The view starts and ends transparent, so it is seen only while the animation runs.
 * The listener set by setListener is attached to each new animation, which is how a caller hears
 * each one end.
 */
package com.bridedor.qiantian.core.widgets

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.bridedor.qiantian.bean.beans.MatchFriend
import com.bridedor.qiantian.suger.dp2px
import com.bridedor.qiantian.suger.loadImage
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView

/**
 * A friend's avatar bubble of the match page: it rises and fades in and out; the listener hears the
 * end of each cycle.
 */
class VideoMatchUserView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val avatar = SimpleDraweeView(context)
    private val name = TextView(context)
    /**
     * Applies only to animations started after it is set.
     */
    private var listener: Animator.AnimatorListener? = null
    private var animator: Animator? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // Transparent until the animation fades it in.
        alpha = 0f
        avatar.hierarchy.roundingParams = RoundingParams.asCircle()
        // A 44 dp square that the circle rounding makes round.
        addView(avatar, LayoutParams(dp2px(44), dp2px(44)))
        name.setTextColor(Color.WHITE)
        name.textSize = 11f
        addView(name)
    }

    fun setListener(listener: Animator.AnimatorListener) {
        this.listener = listener
    }

    fun startSetDataAndAni(data: MatchFriend, delay: Long = 0) {
        // Stops the old animation first, with its listeners removed, so replacing it does not
        // report a cancel or an end to the listener.
        stopAni()
        avatar.loadImage(data.headPic, 44f, 44f)
        name.text = data.nickname
        animator = AnimatorSet().apply {
            // All four run together over 4,000 ms. Alpha peaks at 1 halfway through, at 2,000 ms,
            // and is back to 0 at the end, while the view rises 60 dp and grows from 60% to full
            // size.
            playTogether(
                ObjectAnimator.ofFloat(this@VideoMatchUserView, ALPHA, 0f, 1f, 0f),
                ObjectAnimator.ofFloat(this@VideoMatchUserView, TRANSLATION_Y, 0f, -dp2px(60).toFloat()),
                ObjectAnimator.ofFloat(this@VideoMatchUserView, SCALE_X, 0.6f, 1f),
                ObjectAnimator.ofFloat(this@VideoMatchUserView, SCALE_Y, 0.6f, 1f)
            )
            duration = 4000
            // Defaults to 0, which starts the animation at once.
            startDelay = delay
            listener?.let { addListener(it) }
            start()
        }
    }

    /**
     * Stops without telling the listener, so a stopped view stays still.
     */
    fun stopAni() {
        // Listeners are removed before cancel, because cancelling an Animator reports cancel and
        // end to its listeners.
        animator?.removeAllListeners()
        animator?.cancel()
        animator = null
        // Hides the view at once, even mid-animation. Position and scale stay where the animation
        // left them.
        alpha = 0f
    }
}

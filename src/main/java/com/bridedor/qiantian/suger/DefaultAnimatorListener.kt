/*
 * Gives every AnimatorListener method an empty body, so an implementer overrides only the
 * callbacks it needs.
 */
package com.bridedor.qiantian.suger

import android.animation.Animator

interface DefaultAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}

/*
 * A PAGImageView listener whose five callbacks are all empty, so attaching it reacts to no
 * animation event.
 */
package com.bridedor.qiantian.ui.main

import org.libpag.PAGImageView

internal class MineFragment2StartPagListener : PAGImageView.PAGImageViewListener {
    override fun onAnimationUpdate(pagImageView: PAGImageView?) {
    }

    override fun onAnimationEnd(pagImageView: PAGImageView?) {
    }

    override fun onAnimationCancel(pagImageView: PAGImageView?) {
    }

    override fun onAnimationStart(pagImageView: PAGImageView?) {
    }

    override fun onAnimationRepeat(pagImageView: PAGImageView?) {
    }
}

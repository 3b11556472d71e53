/*
 * loadImage converts its dp sizes to pixels before calling ImageUtils; with the defaults of 0 it
 * passes 0 px for both.
 */
package com.bridedor.qiantian.suger

import com.bridedor.qiantian.utils.ImageUtils
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Loads url with Fresco, resized to width x height dp when both are given.
 */
fun SimpleDraweeView.loadImage(url: String?, width: Float = 0f, height: Float = 0f) =
    ImageUtils.loadImageInPx(this, url, dp2px(width), dp2px(height))

fun SimpleDraweeView.loadImageNoResize(url: String?) {
    setImageURI(url)
}

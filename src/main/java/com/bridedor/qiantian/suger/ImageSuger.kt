package com.bridedor.qiantian.suger

import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder

/**
 * Loads url with Fresco, resized to width x height dp when both are given.
 */
fun SimpleDraweeView.loadImage(url: String?, width: Float = 0f, height: Float = 0f) {
    if (url.isNullOrEmpty()) return
    val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
    if (width > 0 && height > 0) request.resizeOptions = ResizeOptions(dp2px(width), dp2px(height))
    controller = Fresco.newDraweeControllerBuilder().setOldController(controller).setImageRequest(request.build()).build()
}

fun SimpleDraweeView.loadImageNoResize(url: String?) {
    setImageURI(url)
}

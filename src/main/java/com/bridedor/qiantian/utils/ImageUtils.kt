package com.bridedor.qiantian.utils

import android.graphics.drawable.Animatable
import android.net.Uri
import com.bridedor.qiantian.suger.loadImage
import com.bridedor.qiantian.suger.loadImageNoResize
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder

/**
 * Fresco loaders.
 */
object ImageUtils {
    /**
     * Loads url resized to widthPx x heightPx when both are given.
     */
    fun loadImageInPx(view: SimpleDraweeView, url: String?, widthPx: Int, heightPx: Int) {
        if (url.isNullOrEmpty()) return
        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
        if (widthPx > 0 && heightPx > 0) request.resizeOptions = ResizeOptions(widthPx, heightPx)
        view.controller = Fresco.newDraweeControllerBuilder().setOldController(view.controller).setImageRequest(request.build()).build()
    }

    fun loadImageNoResize(view: SimpleDraweeView, url: String?) = view.loadImageNoResize(url)

    fun loadImage(view: SimpleDraweeView, url: String?, widthDp: Float, heightDp: Float) = view.loadImage(url, widthDp, heightDp)

    /**
     * Loads url at heightPx high, the width following the picture's aspect ratio.
     */
    fun loadImageWithHeight(view: SimpleDraweeView, url: String?, heightPx: Int) {
        view.layoutParams.height = heightPx
        view.controller = Fresco.newDraweeControllerBuilder().setOldController(view.controller).setUri(url)
            .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                override fun onFinalImageSet(id: String?, info: ImageInfo?, animatable: Animatable?) {
                    if (info == null || info.height == 0) return
                    view.layoutParams.width = heightPx * info.width / info.height
                    view.requestLayout()
                }
            }).build()
    }
}

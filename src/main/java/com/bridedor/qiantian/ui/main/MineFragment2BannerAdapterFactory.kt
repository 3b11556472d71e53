/*
 * Builds a BGABanner adapter that fills each SimpleDraweeView item from an AdInfoBean.
 * BannerAdapter delegates every adapter call to one such instance, created when the BannerAdapter
 * is constructed.
 */
package com.bridedor.qiantian.ui.main

import com.bridedor.qiantian.bean.beans.AdInfoBean
import com.bridedor.qiantian.constant.BannerResType
import com.bridedor.qiantian.suger.dp2px
import com.bridedor.qiantian.utils.ImageUtils
import com.bridedor.qiantian.utils.ScreenUtils
import com.bridedor.qiantian.widgets.bgabanner.BGABanner
import com.facebook.drawee.view.SimpleDraweeView

private val bannerAdapterFactory: () -> (BGABanner.Adapter<SimpleDraweeView, AdInfoBean>) = {
    object : BGABanner.Adapter<SimpleDraweeView, AdInfoBean> {
        override fun fillBannerItem(
            banner: BGABanner,
            itemView: SimpleDraweeView,
            model: AdInfoBean?,
            position: Int
        ) {
            // A null model leaves the item view as it was.
            model ?: return
            when {
                // Only picture resources are loaded; any other resType leaves the view untouched.
                model.resType == BannerResType.pic -> {
                    // The width is the screen width minus 15dp on each side; for example, a 1080px
                    // screen at 3x density gives 1080 - 45 * 2 = 990px.
                    val width = ScreenUtils.screenWidthFloat.toInt() - (dp2px(15.0f) * 2)
                    val height = dp2px(90)
                    ImageUtils.loadImageInPx(itemView, model.resUrl, width, height)
                }
            }
        }
    }
}

/**
 * The banner adapter of picture ads.
 */
internal class BannerAdapter : BGABanner.Adapter<SimpleDraweeView, AdInfoBean> by bannerAdapterFactory()

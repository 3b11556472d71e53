package com.bridedor.qiantian.adapter

import com.bridedor.qiantian.bean.beans.AdInfoBean
import com.bridedor.qiantian.ui.main.BannerAdapter
import com.bridedor.qiantian.widgets.bgabanner.BGABanner
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Fills a banner item with its picture ad, as the Mine tab's banner does.
 */
class AdBannerAdapter : BGABanner.Adapter<SimpleDraweeView, AdInfoBean> by BannerAdapter()

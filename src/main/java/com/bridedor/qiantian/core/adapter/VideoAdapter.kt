/*
 * Feeds a list that mixes ad banner rows (type 2) with video cards (type 1) built from MultiBean
 * items, with load-more support. Banner rows carry a list whose elements are converted to
 * AdInfoBean through Gson, then bound to a BGABanner. Every banner row shares one banner adapter
 * and one click delegate. onCreateViewHolder sizes the containers once when a holder is created.
 * convert fills the nickname, age and area, VIP badge, picture and online dot on every bind. Taps
 * on iv_play reach the adapter's child-click listener.
 */
package com.bridedor.qiantian.core.adapter

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bridedor.qiantian.adapter.AdBannerAdapter
import com.bridedor.qiantian.bean.beans.AdInfoBean
import com.bridedor.qiantian.bean.beans.MultiBean
import com.bridedor.qiantian.bean.beans.SingleVideo
import com.bridedor.qiantian.constant.BannerTouchType
import com.bridedor.qiantian.constant.IntentParamKey
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.helper.AppHelper
import com.bridedor.qiantian.helper.ImageHelper
import com.bridedor.qiantian.suger.dp2px
import com.bridedor.qiantian.suger.hide
import com.bridedor.qiantian.suger.logger
import com.bridedor.qiantian.suger.show
import com.bridedor.qiantian.utils.ImageUtils
import com.bridedor.qiantian.utils.ScreenUtils
import com.bridedor.qiantian.widgets.bgabanner.BGABanner
import com.facebook.drawee.view.SimpleDraweeView

/**
 * @name VideoAdapter
 */
class VideoAdapter : BaseMultiItemQuickAdapter<MultiBean, BaseViewHolder>() , LoadMoreModule {
    /**
     * A single lazily created AdBannerAdapter is shared by every banner row.
     */
    private val bannerAdapter by lazy {
        AdBannerAdapter()
    }

    /**
     * banner点击事件
     */
    private val bannerItemClick by lazy {
        // A url touchType opens WebActivity through ARouter with web_url set and the go-home flag
        // false. Any other type, including a null model, goes to AppHelper.openTouch with
        // empty-string fallbacks.
        BGABanner.Delegate<View, AdInfoBean> { banner, itemView, model, position ->
            if (model?.touchType == BannerTouchType.url) {
                val bundle = Bundle()
                bundle.putString("web_url", model.touchValue)
                bundle.putBoolean(IntentParamKey.EXTRA_FLAG_GO_HOME.name, false)
                ARouter.getInstance().build("/common/activity/WebActivity").with(bundle).navigation()
            } else {
                AppHelper.openTouch(
                    model?.touchType ?: "",
                    model?.touchValue ?: ""
                )
            }
        }
    }

    init {
        // 2: banner, 1: video
        addItemType(2, R.layout.item_program_banner)
        // The type numbers 2 and 1 are repeated in convert and onCreateViewHolder, so changing one
        // requires changing all three places.
        addItemType(1, R.layout.item_home_video_recommend_list)

        addChildClickViewIds(R.id.iv_play)
    }

    override fun convert(holder: BaseViewHolder, item: MultiBean) {
        when (holder.itemViewType) {
            2 -> {
                val content = item.content
                // Only MutableList content is handled; any other content leaves the banner row
                // unbound.
                if(content is MutableList<*>){
                    val list = mutableListOf<AdInfoBean>()
                    for (x in content){
                        // Each element's toString() is parsed by Gson, so the conversion depends
                        // on that string being JSON for AdInfoBean.
                        val detailBean = GsonUtils.fromJson(x.toString(), AdInfoBean::class.java)
                        list.add(detailBean)
                    }

                    convertBanner(holder,list)
                }
            }
            1 -> {
                val content = item.content
                // Content that is not a SingleVideo leaves the card unbound.
                if (content is SingleVideo) {
                    convertNormal(holder,content)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        logger(this,"onCreateViewHolder itemViewType:"+viewType)
        val holder = super.onCreateViewHolder(parent, viewType)
        when (viewType) {
            1 -> {
                val view = holder.getView<View>(R.id.program_container)

                // The card height is half of the screen width minus 21dp. For example, on a
                // 1080px-wide screen at 3x density, 1080 − 63 = 1017, and integer division gives
                // 508px.
                val screenWidth = ScreenUtils.getScreenWidth() - dp2px(21)
                val params = view.layoutParams
                params.height = screenWidth / 2
                view.layoutParams = params


            }
            2 -> {
                val bannerView = holder.getView<BGABanner>(R.id.banner)

                val screenWidth = ScreenUtils.getScreenWidth() - dp2px(10)
                // The banner height is fixed at 90dp whatever the screen width.
                bannerView.layoutParams.height = dp2px(90)

            }
        }
        return holder

    }


    /**
     * 轮播图
     */
    private fun convertBanner(holder: BaseViewHolder, item: List<AdInfoBean>) {
        val banner = holder.getView<BGABanner>(R.id.banner)
        banner.setAdapter(bannerAdapter)
        banner.setDelegate(bannerItemClick)
        banner.setData(item, null)

        banner?.viewPager?.pageMargin = dp2px(10)
        // Autoplay runs only with more than one ad, so a single ad or an empty list stays still.
        banner.setAutoPlayAble(item.size>1)

    }

    private fun convertNormal(holder: BaseViewHolder, item: SingleVideo) {
        val anchorNickname = holder.getView<TextView>(R.id.anchor_nickname)
        val  anchorCityAndAge = holder.getView<TextView>(R.id.anchor_city_and_age)
        val  vipType = holder.getView<ImageView>(R.id.iv_vip)

        anchorNickname.text = item.nickname
        // For example, an age of 25 and area "X" produce "25岁·X".
        anchorCityAndAge.text =
            item.age.toString() + "岁·" + item.area


        // An empty vipType hides the badge; both branches set visibility because holders are
        // reused.
        if (item.vipType.isNotEmpty()) {
            show(vipType)
            vipType.setImageResource(ImageHelper.getVipTypeImg(item.vipType))
        } else {
            hide(vipType)
        }

        ImageUtils.loadImageNoResize(holder.getView<SimpleDraweeView>(R.id.anchorPicture), item.picUrl)
        // Only the exact status "Online" shows the dot.
        if (item.onlineStatus == "Online") {
            holder.setVisible(R.id.iv_online, true)
        } else {
            holder.setVisible(R.id.iv_online,false)
        }

    }

}

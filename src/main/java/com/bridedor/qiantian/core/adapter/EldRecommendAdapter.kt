/*
 * Drives a paged recommendation list with two row types: type 2 rows hold a swiping ad banner, and
 * type 1 rows show one EldUserInfo card. convert picks a binder by view type and then checks the
 * content's runtime type, so a MultiBean whose content does not match leaves its row unbound. The
 * banner height is fixed once when its holder is created. A single shared banner adapter and click
 * delegate serve every banner bind. Taps on the call button inside cards are registered as child
 * clicks for the owner to handle.
 */
package com.bridedor.qiantian.core.adapter

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bridedor.qiantian.adapter.AdBannerAdapter
import com.bridedor.qiantian.bean.beans.AdInfoBean
import com.bridedor.qiantian.bean.beans.EldUserInfo
import com.bridedor.qiantian.bean.beans.MultiBean
import com.bridedor.qiantian.constant.BannerTouchType
import com.bridedor.qiantian.constant.IntentParamKey
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.helper.AppHelper
import com.bridedor.qiantian.suger.dp2px
import com.bridedor.qiantian.suger.hide
import com.bridedor.qiantian.suger.logger
import com.bridedor.qiantian.suger.show
import com.bridedor.qiantian.utils.GlobalUtils
import com.bridedor.qiantian.utils.ImageUtils
import com.bridedor.qiantian.utils.ScreenUtils
import com.bridedor.qiantian.widgets.bgabanner.BGABanner
import com.facebook.drawee.view.SimpleDraweeView

class EldRecommendAdapter : BaseMultiItemQuickAdapter<MultiBean, BaseViewHolder>(), LoadMoreModule {

    init {
        // 2: banner, 1: normal item
        addItemType(2, R.layout.item_program_banner)
        addItemType(1, R.layout.item_eld_recommend_list)

        addChildClickViewIds(R.id.iv_play_call)
    }

    override fun convert(holder: BaseViewHolder, item: MultiBean) {
        when (holder.itemViewType) {
            1 -> {
                val data = item.content
                if (data is EldUserInfo) {
                    convertNormal(holder, data)
                }

            }

            2 -> {
                val data = item.content
                if (data is MutableList<*>) {
                    // Non-AdInfoBean entries are dropped without notice; if none remain, the
                    // banner is still bound with an empty list.
                    val ads = data.filterIsInstance<AdInfoBean>()
                    convertBanner(holder, ads)
                }
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        logger("onCreateViewHolder itemViewType:$viewType")
        val viewHolder = super.onCreateViewHolder(parent, viewType)

        when (viewType) {
            2 -> {
                val mBanner = viewHolder.getView<BGABanner>(R.id.banner)
                // Keeps a fixed width-to-height ratio of 355:120. For example, with a 1080 px
                // screen and 30 px for 10 dp, the width is 1020 and the height is 1020*120/355 ≈
                // 344.8, stored as 344.
                val bannerWidth = ScreenUtils.getScreenWidth() - dp2px(10) * 2
                val bannerHeight = bannerWidth * 120f / 355f
                mBanner.layoutParams.height = bannerHeight.toInt()
            }
        }

        return viewHolder
    }

    private val bannerAdapter: AdBannerAdapter by lazy {
        AdBannerAdapter()
    }

    private val bannerItemClick: BGABanner.Delegate<View, AdInfoBean> by lazy {
        BGABanner.Delegate { banner, view, bean, position ->
            if (bean?.touchType == BannerTouchType.url) {
                val bundle = Bundle()
                bundle.putString("web_url", bean.touchValue)
                bundle.putBoolean(IntentParamKey.EXTRA_FLAG_GO_HOME.name, false)
                ARouter.getInstance().build("/common/activity/WebActivity").with(bundle).navigation()
            } else {
                val name = bean?.touchType ?: ""
                val id = bean?.touchValue ?: ""
                AppHelper.openTouch(name, id)
            }

        }
    }

    //轮播图对象
    private fun convertBanner(helper: BaseViewHolder, ads: List<AdInfoBean>) {

        val mBanner = helper.getView<BGABanner>(R.id.banner)
        mBanner.setAdapter(bannerAdapter)
        mBanner.setDelegate(bannerItemClick)
        mBanner.setData(ads, null)
        // Sets a 10 dp gap between neighbouring banner pages.
        mBanner?.viewPager?.pageMargin = dp2px(10)
        // Auto-play runs only with two or more ads; a single ad or none stays still.
        if (ads.size > 1) {
            mBanner.setAutoPlayAble(true)
        } else {
            mBanner.setAutoPlayAble(false)
        }
    }

    private fun convertNormal(holder: BaseViewHolder, item: EldUserInfo) {
        var nickname: String
        // Names longer than six characters are cut to their first six characters plus "…"; a
        // nine-character name, for example, shows six characters and the ellipsis.
        if (item.nickname.length > 6) {
            nickname = item.nickname.substring(0, 6) + "…"
        } else {
            nickname = item.nickname
        }

        // The area uses a four-character limit in the same way. The age always appears before it,
        // so a six-character area shows its first four characters and "…".
        val areaAge = if (item.area.length > 4)  "${item.age}岁 ${
            item.area.substring(
                0,
                4
            )
        }…" else "${item.age}岁 ${item.area}"


        holder
            .setTextColor(R.id.anchor_nickname, GlobalUtils.formatColor(item.nickColor, R.color.white))
            .setText(R.id.anchor_nickname, nickname)
            .setText(R.id.anchor_city, areaAge)
            .setGone(R.id.iv_vip, (item.vipType.isEmpty()))
        // If the picture view is absent, the method returns here and skips the free tag and status
        // setup below.
        val img = holder.getView<SimpleDraweeView>(R.id.anchorPicture) ?: return
        ImageUtils.loadImage(img, "${item.videoPic}?!350", 150f, 150f)


        // The free tag is visible only when freeTime is true.
        holder.setGone(R.id.iv_free_tag, !item.freeTime)

        val mStatus = holder.getView<TextView>(R.id.tv_author_status)

        // Three cases: exactly "Online" shows the text with the online dot; an empty status hides
        // the label; any other value shows the text with the other dot.
        if (item.onlineStatus == "Online") {
            mStatus.text=item.onlineStatusText
            mStatus.show()
            ContextCompat.getDrawable(context, R.drawable.shape_eld_status_dot)?.run {
                // setCompoundDrawables draws using the drawable's own bounds, which start at zero
                // size, so the bounds are set to the minimum size first or no dot would appear.
                setBounds(0, 0, minimumWidth, minimumHeight)
                mStatus.setCompoundDrawables(this, null, null, null)
            }

        } else  if (item.onlineStatus.isEmpty()) {
            mStatus.hide()
        }else{
            mStatus.show()
            mStatus.text=item.onlineStatusText
            ContextCompat.getDrawable(context, R.drawable.shape_eld_status_dot_no)?.run {
                setBounds(0, 0, minimumWidth, minimumHeight)
                mStatus.setCompoundDrawables(this, null, null, null)
            }

        }


    }
}

/*
 * Binds each dynamic feed item into one item_dynamic_list row: author header, hot-spot badge,
 * praise prompt, attribute chips, post text with an expand toggle, praise and comment counts,
 * time, location, circle name and media. Because holders are recycled, convert first hides the
 * media views and then chooses one of three media layouts: a single image or video cover, a nested
 * photo grid, or nothing. Every nested grid shares one RecycledViewPool. Taps on grid photos
 * return through onItemClick, which passes the row position, the tapped index and the full photo
 * list to mOnItemAdapterListener.
 */
package com.bridedor.qiantian.core.adapter

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bridedor.qiantian.adapter.IntroduceAdapter
import com.bridedor.qiantian.bean.beans.DynamicItemBean
import com.bridedor.qiantian.bean.beans.PhotoBean
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.helper.StringHelper
import com.bridedor.qiantian.interfaces.ChildOnItemClick
import com.bridedor.qiantian.suger.dp2px
import com.bridedor.qiantian.suger.hide
import com.bridedor.qiantian.suger.logger
import com.bridedor.qiantian.suger.show
import com.bridedor.qiantian.utils.GlideUtil
import com.bridedor.qiantian.utils.ScreenUtils
import com.bridedor.qiantian.utils.SessionUtils
import com.bridedor.qiantian.utils.TimeUtils
import com.bridedor.qiantian.utils.svga.SVGAHelper
import com.bridedor.qiantian.widgets.emotion.EmojiSpanBuilder
import com.bridedor.qiantian.widgets.recycler.decoration.GridLayoutSpaceItemDecoration2
import com.bridedor.qiantian.widgets.svgaView.SVGADrawable
import com.bridedor.qiantian.widgets.svgaView.SVGAPlayerView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

/**
 * 动态列表
 */
class DynamicListAdapter : BaseQuickAdapter<DynamicItemBean, BaseViewHolder>(R.layout.item_dynamic_list),
    LoadMoreModule, ChildOnItemClick {
    companion object {
        const val HOME_DYNAMIC = 0
        const val USER_DYNAMIC = 1
        /**
         * These sizes are computed once, when the companion object is first used, from the screen
         * width and dp2px.
         */
        val SINGLE_PHOTO_MAX_WIDTH = ScreenUtils.screenWidth - dp2px(120)
        val SINGLE_PHOTO_MAX_HEIGHT = dp2px(300)
        val SINGLE_PHOTO_DEFAULT = dp2px(200)
        val SINGLE_PHOTO_MINI_SIZE = dp2px(150)
        val space = dp2px(3)

        /**
         * Gives the width of two cells of a three-column grid plus the gap between them, after
         * 20dp of margins. For example, on a 1080px screen at density 3 (space = 9, margins = 60):
         * (1080 - 60 - 18) / 3 * 2 + 9 = 677.
         */
        val TWO_COLUMNS_WIDTH by lazy {
            ((ScreenUtils.screenWidthFloat - dp2px(20) - space * 2) / 3 * 2 + space).toInt()
        }
    }

    /**
     * A single pool is shared by the nested photo grids of all rows, so photo cell views can move
     * between rows instead of being inflated again.
     */
    private val mPhotoViewPool by lazy { RecyclerView.RecycledViewPool() }

    init {
        // Raises the cache limit for view type 0 to 20, enough for about two full nine-photo
        // grids.
        mPhotoViewPool.setMaxRecycledViews(0, 20)
        // Taps on these child views reach whatever child click listener is set on this adapter,
        // not onItemClick below.
        addChildClickViewIds(
            R.id.header_pic, R.id.sdv_photo,
            R.id.fl_video, R.id.follow_num_panel, R.id.ll_send_gift,
            R.id.tv_hello,R.id.tv_circle_name,R.id.ll_pl,R.id.ll_rm,R.id.cl_comment_content
        )
    }

    /**
     * index is the row's layout position at bind time, position is the tapped photo within the
     * grid, and list is the full photo list, which can hold more than the nine shown.
     */
    interface OnItemAdapterListener {
        fun onPhotoClick(
            index: Int,
            position: Int,
            list: MutableList<PhotoBean>,
        )
    }

    var mOnItemAdapterListener: OnItemAdapterListener? = null

    var showType = HOME_DYNAMIC

    /**
     * When this is empty, the praise prompt uses the built-in default text.
     */
    var comContent = ""

    override fun convert(holder: BaseViewHolder, item: DynamicItemBean) {
        val list = item.picList.map {
            PhotoBean(url = it.pic, headRealPeople = it.headRealPeople, realPerson = it.realPerson)
        }.toMutableList()
        // subList is a view over list, so the grid shows at most nine photos while list keeps them
        // all for the listener.
        val gridPhotos = if (list.size > 9) {
            list.subList(0, 9)
        } else {
            list
        }
        // These are reset on every bind because a recycled holder may still show the previous
        // item's media. The branches below show only what this item needs.
        holder.getView<View>(R.id.rv_photos).hide()
        holder.getView<View>(R.id.fl_video).hide()
        holder.getView<View>(R.id.iv_real_tag).hide()

        val headerPic: ImageView = holder.getView(R.id.header_pic)
        val tvHello: ImageView = holder.getView(R.id.tv_hello)

        val ivReal: ImageView = holder.getView(R.id.iv_real)

        val ivRmBg: ImageView = holder.getView(R.id.iv_rm_bg)
        val ivRmtj: ImageView = holder.getView(R.id.iv_rmtj)
        val ivUserVip: ImageView = holder.getView(R.id.iv_user_vip)

        val ivRmAvatar: ImageView = holder.getView(R.id.iv_rm_avatar)
        val rlRmAva: RelativeLayout = holder.getView(R.id.rl_rm_ava)
        val tvClRm: TextView = holder.getView(R.id.tv_cl_rm)

        val ivRm: ImageView = holder.getView(R.id.iv_rm)
        val tvRm: TextView = holder.getView(R.id.tv_rm)

        val ivDyDz: ImageView = holder.getView(R.id.iv_dy_dz)
        val ivCommentAvatar: ImageView = holder.getView(R.id.iv_comment_avatar)
        val clCommentContent: ConstraintLayout = holder.getView(R.id.cl_comment_content)
        val tvDyContent: TextView = holder.getView(R.id.tv_dy_content)
        val tvPl: TextView = holder.getView(R.id.tv_pl)


        val llTopDy: LinearLayout = holder.getView(R.id.ll_top_dy)



        // The first row gets no top padding. Every other row gets 10dp.
        if (holder.layoutPosition!=0){
            llTopDy.setPadding(dp2px(15),dp2px(10),dp2px(15),dp2px(5))
        }else {
            llTopDy.setPadding(dp2px(15),0,dp2px(15),dp2px(5))
        }

        // With zero comments the label is shown instead of the number.
        if (item.commentNum>0){
            tvPl.text=item.commentNum.toString()
        }else{
            tvPl.text="评论"
        }

        // hotSpot is compared with the string "True". Any other value hides the badge group and
        // resets the ivRm icon.
        if (item.hotSpot=="True"){
            ivRmBg.show()
            ivRmtj.show()
            ivRmAvatar.show()
            tvClRm.show()
            rlRmAva.show()
            GlideUtil.loadCircular(context as Activity,item.hotHeadPic,ivRmAvatar)
        }else{
            rlRmAva.hide()
            ivRmBg.hide()
            ivRmtj.hide()
            ivRmAvatar.hide()
            tvClRm.hide()
            ivRm.setImageResource(R.mipmap.dy_ym)
        }



        // The praise prompt appears only when showContentCom is set and the item has not been
        // praised. A praised item hides it, like the off case.
        if (item.showContentCom){
            if (item.hasPraise){
                ivDyDz.hide()
                clCommentContent.hide()
            }else{
                GlideUtil.loadCircular(context as Activity,item.headPic,ivCommentAvatar)
                tvDyContent.text=if (comContent.isEmpty()) "动动小手,可以给我个点赞嘛？" else comContent
                clCommentContent.show()
                ivDyDz.show()
            }
        }else{
            ivDyDz.hide()
            clCommentContent.hide()
        }



        headerPic.show()
        holder.setVisible(R.id.tv_mkf_name, true)
        GlideUtil.loadCircular(context as Activity, item.headPic, headerPic)
        // Names longer than 10 UTF-16 units are cut to the first 10 and get "…" added. A
        // 12-character name shows 10 characters plus the ellipsis.
        if (item.nickname.length > 10) {
            holder.setText(R.id.tv_mkf_name, item.nickname.substring(0, 10) + "…")
        } else {
            holder.setText(R.id.tv_mkf_name, item.nickname)
        }
        if(item.vipType.isNotEmpty()){
            holder.setTextColorRes(R.id.tv_mkf_name, R.color.vip_nick_name_color)
        }else{
            holder.setTextColorRes(R.id.tv_mkf_name, R.color.black_333)
        }


        // The greeting button is hidden on the current user's own posts.
        if(SessionUtils.getUserId() == item.userId){
            //自己
            tvHello.visibility = View.GONE
        } else {
            //非自己
            tvHello.visibility = View.VISIBLE
        }

        val rvDynicInfo: RecyclerView = holder.getView(R.id.rv_dynic_info)
        // A new IntroduceAdapter and layout manager are created on each bind when attributes
        // exist.
        if (item.attrList.size > 0) {
            rvDynicInfo.show()
            var mKindAdapter = IntroduceAdapter(item.sex)
            rvDynicInfo.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            rvDynicInfo.adapter = mKindAdapter
            mKindAdapter.setList(item.attrList)
        } else {
            rvDynicInfo.hide()
        }
        //vip标识
        if (item.vipType.isNotEmpty()){
            ivUserVip.show()
        }else{
            ivUserVip.hide()
        }

        //是否认证过
        if (item.realPerson) {
            ivReal.show()
        } else {
            ivReal.hide()
        }

        val tvDycContent: TextView = holder.getView(R.id.tv_dyc_content)
        if (item.content.isNotEmpty()) {
            holder.setGone(R.id.tv_dyc_content, false)
            val spannable = EmojiSpanBuilder.buildEmotionSpannable(context, item.content)
            tvDycContent.setText(spannable)
            // hasEllipsis is cached on the item, and null means the text has not been measured
            // yet. The text layout exists only after a layout pass, so measuring is posted.
            if (item.hasEllipsis == null) {
                tvDycContent.post {
                    // A holder rebound to another item before this runs measures that item's text.
                    if (getItemOrNull(holder.bindingAdapterPosition - headerLayoutCount) !== item) return@post
                    // This counts the ellipsized characters on the last visible line, or 0 when
                    // the layout is not ready yet.
                    val count = tvDycContent.layout?.getEllipsisCount(tvDycContent.lineCount - 1) ?: 0
                    // The null check is repeated so that a result already stored by another posted
                    // measurement is kept. The toggle shows when the text runs past five lines or
                    // is cut.
                    if (item.hasEllipsis == null) item.hasEllipsis = (tvDycContent.lineCount > 5 || count != 0)
                    holder.setGone(R.id.tv_expansion, !item.hasEllipsis!!)

                }
            } else {
                // The cached result is used without measuring again, so the toggle state stays
                // stable when the row is rebound.
                holder.setGone(R.id.tv_expansion, !item.hasEllipsis!!)

            }
        } else {
            // Without text, both the content and the expand toggle are hidden.
            holder.setGone(R.id.tv_expansion, true).setGone(R.id.tv_dyc_content, true)
        }


        // With zero praises the label is shown instead of a formatted count.
        if (item.praiseNum == 0L) {
            holder.setText(R.id.tv_follow_num, "赞")
        } else {
            holder.setText(R.id.tv_follow_num, StringHelper.formatNum(item.praiseNum))
        }

        val lavZan = holder.getView<ImageView>(R.id.lav_zan)
        val svgaIcon: SVGAPlayerView = holder.getView(R.id.svga_icon)

        // In both cases the static icon is shown and the SVGA view is hidden. The selected state
        // shows whether the item is praised.
        if (item.hasPraise) {
            svgaIcon.hide()
            lavZan.show()

            lavZan.isSelected = true

        } else {
            svgaIcon.hide()
            lavZan.show()

            lavZan.isSelected = false
        }
        // isSvga overrides the static icon with the praise animation from assets.
        if (item.isSvga) {
            svgaIcon.show()
            lavZan.hide()
            startPlayLuckySvga(svgaIcon, "svga/dy_zan.svga")
        }
        // readNum is shown in the gift slot.
        holder.setText(R.id.tv_send_gift, item.readNum)
        //时间和位置
        val strTime: String = TimeUtils.formatMessageListTime(item.postTime)
        // The map icon and location stay hidden unless the item has a city.
        holder.setGone(R.id.iv_map, true)
        holder.setGone(R.id.tv_location, true)
        holder.setGone(R.id.tv_time, false)
        holder.setText(R.id.tv_time, strTime)
        if (item.city.isNotEmpty()) {
            holder.setGone(R.id.iv_map, false)
            holder.setGone(R.id.tv_location, false)
            holder.setText(R.id.tv_location, item.city)
        }
        // The circle name is shown only when the item has a group.
        if (item.group == null){
            holder.setGone(R.id.tv_circle_name, true)
        }else{
            holder.setGone(R.id.tv_circle_name, false)
            val tvCircleName: TextView = holder.getView(R.id.tv_circle_name)
            tvCircleName.text = item.group!!.groupName
        }
        //图片、视频展示
        //图片如果只有一张，不用rv
        if (gridPhotos.size == 1 || item.videoUrl.isNotEmpty()) {
            holder.setGone(R.id.rv_photos, true)
            val url = if (item.videoUrl.isEmpty()) {
                // Only reached when there is no video, so gridPhotos has exactly one element here.
                gridPhotos[0].url
            } else {
                item.videoCover
            }
            holder.setGone(R.id.iv_real_tag, true)
            if (item.videoUrl.isEmpty()) {
                holder.setVisible(R.id.sdv_photo, true).setGone(R.id.fl_video, true)
                val sdvPhotoView: ImageView = holder.getView(R.id.sdv_photo)
                GlideUtil.loadCircular(context as Activity, url, sdvPhotoView,16)
                //用户认证过 并且是图片的情况显示
                if (item.picList[0].realPerson=="True"){
                    holder.setVisible(R.id.iv_real_tag, true)
                }else{
                    holder.setGone(R.id.iv_real_tag, true)
                }
            } else {
                holder.setVisible(R.id.fl_video, true).setGone(R.id.sdv_photo, true)
                //视频的情况，设置视频布局约束的大小
                val flVideoView: FrameLayout = holder.getView(R.id.fl_video)
                // The video frame is fixed at 150x200dp, and requestLayout applies the change.
                val constraintLayoutParams = flVideoView.layoutParams as ConstraintLayout.LayoutParams

                constraintLayoutParams.height = dp2px(200)
                constraintLayoutParams.width = dp2px(150)

                flVideoView.requestLayout()

                val anchorPicture: ImageView = holder.getView(R.id.anchorPicture)
                GlideUtil.loadCircular(context as Activity, url, anchorPicture, 6)
            }
        } else if (gridPhotos.size > 1) {
            holder.setVisible(R.id.rv_photos, true).setGone(R.id.sdv_photo, true).setGone(R.id.fl_video, true)
            val rvPhotos: RecyclerView = holder.getView(R.id.rv_photos)
            rvPhotos.setRecycledViewPool(mPhotoViewPool)
            rvPhotos.setHasFixedSize(true)
            // Two or four photos use two columns, so four photos form a 2x2 grid. Any other count
            // from three to nine uses three columns.
            val column = when (gridPhotos.size) {
                2, 4 -> 2
                3 -> 3
                else -> 3
            }
            rvPhotos.layoutManager = GridLayoutManager(context, column)
            // The nested RecyclerView stays with the holder, so the decoration is added only on
            // the first bind to avoid stacking spacing.
            if (rvPhotos.itemDecorationCount <= 0) {
                rvPhotos.addItemDecoration(GridLayoutSpaceItemDecoration2(space))
            }
            val photoAdapter: DynamicPhotosAdapter
            // The existing photo adapter is reused when the holder already has one, so rebinding
            // only replaces its data.
            if (rvPhotos.adapter != null) {
                photoAdapter = rvPhotos.adapter as DynamicPhotosAdapter
            } else {
                photoAdapter = DynamicPhotosAdapter().apply { rvPhotos.adapter = this }
            }
            photoAdapter.setList(gridPhotos)
            // The row position and full list are kept on the photo adapter so onItemClick can
            // report them.
            photoAdapter.currentPosition = holder.layoutPosition
            photoAdapter.totalList = list
            photoAdapter.setOnItemClickListener(this)
        } else {
            // With no photos and no video, all media views stay hidden.
            holder.setGone(R.id.rv_photos, true).setGone(R.id.sdv_photo, true).setGone(R.id.fl_video, true)
        }
    }

    /**
     * Shows the player, then parses the named SVGA asset through SVGAHelper. On completion it
     * wraps the result in a drawable and starts the animation. Parse errors are ignored, so the
     * player stays visible with whatever it showed before. A null name returns before the player
     * is shown.
     */
    private fun startPlayLuckySvga(player: SVGAPlayerView, assetsName: String?) {
        if (assetsName == null) return
        val parseCompletion = object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                player.setImageDrawable(drawable)
                player.startAnimation()
            }

            override fun onError() {}
        }
        player.show()
        SVGAHelper.startParse(assetsName, parseCompletion)

    }


    /**
     * This is registered only on the DynamicPhotosAdapter instances created in convert, which is
     * what makes the cast below hold.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, position: Int) {
        logger(this, "点击了子adp position=$position")
        adapter as DynamicPhotosAdapter
        mOnItemAdapterListener?.onPhotoClick(adapter.currentPosition, position, adapter.totalList)
    }

}

/*
 * Shows PhotoBean items as photo cells: each cell loads the item's url into a Fresco view that
 * crops to fill, and shows a tag icon only for real-person photos. If a ChildOnItemClick listener
 * is set, clicks report an index into the data list rather than the adapter. The listener must be
 * set before items are bound, because convert attaches a click handler only when one exists at
 * that moment.
 */
package com.bridedor.qiantian.core.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bridedor.qiantian.bean.beans.PhotoBean
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.interfaces.ChildOnItemClick
import com.bridedor.qiantian.suger.logger
import com.bridedor.qiantian.suger.loadImage
import com.bridedor.qiantian.suger.onClickNew
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView

class DynamicPhotosAdapter :
    BaseQuickAdapter<PhotoBean, BaseViewHolder>(R.layout.item_dynamic_photo) {

    private var mOnItemClick: ChildOnItemClick? = null

    var totalList: MutableList<PhotoBean> = mutableListOf()

    fun setOnItemClickListener(listener: ChildOnItemClick) {
        this.mOnItemClick = listener
    }

    override fun convert(holder: BaseViewHolder, item: PhotoBean) {
        val mSimpleDraweeView = holder.getView<SimpleDraweeView>(R.id.sdv_photo)
        mSimpleDraweeView.loadImage(item.url, 85f, 85f)
        mSimpleDraweeView.hierarchy.actualImageScaleType = ScalingUtils.ScaleType.CENTER_CROP

        holder.setGone(R.id.iv_real_tag, true)
        // The flag must equal the exact string "True"; "true", an empty string or any other value
        // leaves the tag gone.
        if (item.realPerson == "True"){
            holder.setVisible(R.id.iv_real_tag, true)
        }else{
            holder.setGone(R.id.iv_real_tag, true)
        }

        // item click
        if (mOnItemClick != null) {
            holder.itemView.onClickNew {
                // The position is read when the click happens, not at bind time, so it stays
                // correct after inserts or removals. NO_POSITION means the holder is detached, so
                // the click is ignored.
                val position = holder.adapterPosition
                if (position == RecyclerView.NO_POSITION) {
                    return@onClickNew
                }
                // Header views fill the first adapter slots, so with one header a click at adapter
                // position 3 reports data index 2.
                val pos = position - headerLayoutCount
                mOnItemClick?.onItemClick(this, pos)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }

    var currentPosition: Int = 0
    /**
     * Logs the new position next to the previous one, then stores the new one.
     */
    fun testPosition(position: Int) {
        logger("当前的使用位置=$position 上一次：$currentPosition")
        currentPosition = position
    }

}

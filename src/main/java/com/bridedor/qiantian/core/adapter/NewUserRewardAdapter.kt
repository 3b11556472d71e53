/*
 * Binds the new-user reward tasks to the strip; the items are copied into a new mutable list that
 * the adapter owns.
 */
package com.bridedor.qiantian.core.adapter

import com.bridedor.qiantian.bean.beans.NewUserRewardItem
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.suger.loadImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView

/**
 * The new-user tasks strip: picture, award and task; a finished task is selected.
 */
class NewUserRewardAdapter(items: List<NewUserRewardItem>) :
    BaseQuickAdapter<NewUserRewardItem, BaseViewHolder>(R.layout.item_new_user_reward, items.toMutableList()) {
    override fun convert(holder: BaseViewHolder, item: NewUserRewardItem) {
        holder.getView<SimpleDraweeView>(R.id.iv_pic).loadImage(item.pic)
        holder.setText(R.id.tv_award, item.awardValue)
        holder.setText(R.id.tv_desc, item.taskDesc)
        // The selected state lets the item's selectors style finished tasks; any status other than
        // "Finished" clears it, so a recycled view never keeps it.
        holder.itemView.isSelected = item.status == "Finished"
    }
}

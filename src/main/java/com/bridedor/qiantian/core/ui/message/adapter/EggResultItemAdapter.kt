/*
 * Binds egg prizes to item_egg_prize rows. Each row loads the prize icon into a SimpleDraweeView
 * through loadImage and shows the name and the count with an x prefix, so a count of 3 reads x3.
 */
package com.bridedor.qiantian.core.ui.message.adapter

import com.bridedor.qiantian.bean.beans.EggPrize
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.suger.loadImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView

class EggResultItemAdapter : BaseQuickAdapter<EggPrize, BaseViewHolder>(R.layout.item_egg_prize) {
    override fun convert(holder: BaseViewHolder, item: EggPrize) {
        holder.getView<SimpleDraweeView>(R.id.iv_prize).loadImage(item.icon)
        holder.setText(R.id.tv_prize_name, item.name)
        holder.setText(R.id.tv_prize_count, "x${item.count}")
    }
}

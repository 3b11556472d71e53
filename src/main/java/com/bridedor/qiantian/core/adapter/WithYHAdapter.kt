/*
 * Shows each TicketList coupon with its name, a countdown until it expires and a selected state
 * taken directly from item.select.
 */
package com.bridedor.qiantian.core.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bridedor.qiantian.bean.beans.TicketList
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.utils.TimeUtils

/**
 * @name WithYHAdapter
 */
class WithYHAdapter : BaseQuickAdapter<TicketList, BaseViewHolder>(R.layout.recycler_item_with_yh) {

    override fun convert(holder: BaseViewHolder, item: TicketList) {
        holder.getView<TextView>(R.id.tv_yh_title).text = item.ticketName
        // expireSeconds is formatted by TimeUtils.countDownDayTimeFormat, and "后失效" is appended.
        holder.getView<TextView>(R.id.tv_yh_time).text = TimeUtils.countDownDayTimeFormat(item.expireSeconds)+"后失效"
        // The caller changes select on the item and refreshes the row to move the check mark.
        holder.getView<ImageView>(R.id.iv_yh_select).isSelected = item.select
    }

}

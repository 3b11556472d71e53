/*
 * Lists the VIP plans with name and price and marks one of them through the item view's selected
 * state.
 */
package com.bridedor.qiantian.adapter

import com.bridedor.qiantian.R
import com.bridedor.qiantian.bean.beans.VipTpl
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The VIP plans in a row; the plan at currentSelectIndex is shown selected.
 */
class VipRechargeTypeAdapter : BaseQuickAdapter<VipTpl, BaseViewHolder>(R.layout.item_vip_recharge_type) {
    var currentSelectIndex = 0

    /**
     * Renamed on the JVM so it doesn't clash with the property's own setter; it only stores the
     * index, so the change shows once the items are bound again.
     */
    @JvmName("selectIndex")
    fun setCurrentSelectIndex(index: Int) {
        currentSelectIndex = index
    }

    override fun convert(holder: BaseViewHolder, item: VipTpl) {
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_money, "¥${item.money}")
        // Every bind sets the flag either way, so after a rebind only the matching position stays
        // selected.
        holder.itemView.isSelected = holder.layoutPosition == currentSelectIndex
    }
}

/*
 * Binds one gift bag to each page; the buy button is registered as a child click view, so its taps
 * reach the adapter's child click listener.
 */
package com.bridedor.qiantian.core.adapter

import com.bridedor.qiantian.bean.beans.BagItem
import com.bridedor.qiantian.core.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * One page per gift bag: its contents, its price and the buy button (a child click).
 */
class GiftBagAdapter : BaseQuickAdapter<BagItem, BaseViewHolder>(R.layout.item_gift_bag) {
    init {
        addChildClickViewIds(R.id.iv_recharge)
    }

    override fun convert(holder: BaseViewHolder, item: BagItem) {
        holder.setText(R.id.tv_bag_items, item.items.joinToString("\n"))
        holder.setText(R.id.tv_price, "¥${item.currentPrice}")
        // When received is "True", the button shows the claimed label; any other value shows buy
        // now.
        holder.setText(R.id.iv_recharge, if (item.received == "True") "已领取" else "立即购买")
    }
}

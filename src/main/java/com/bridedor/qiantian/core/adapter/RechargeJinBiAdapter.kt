/*
 * Binds each RechargeTpl recharge option into a row showing its bean count, discount text and a
 * whole-yuan price, and switches between two badge styles. When icon is exactly "限时福利" the row
 * shows the image badge and hides both the coin label and the text badge. Otherwise it shows the
 * icon text as a badge, or hides it when icon is null or empty, and shows the coin label. The
 * discount line and the send label depend only on whether discountInfo is empty.
 */
package com.bridedor.qiantian.core.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bridedor.qiantian.bean.beans.RechargeTpl
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.suger.hide
import com.bridedor.qiantian.suger.setTFDinAltB
import com.bridedor.qiantian.suger.show

/**
 * 充值金币 适配器
 */
class RechargeJinBiAdapter : BaseQuickAdapter<RechargeTpl, BaseViewHolder>(R.layout.recycler_item_recharge) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: RechargeTpl) {
        val tvJiubiNum = holder.getView<TextView>(R.id.tv_jiubi_num)
        tvJiubiNum.setTFDinAltB()
        val tvDiscountInfo = holder.getView<TextView>(R.id.tv_discount_info)
        val tvPrice = holder.getView<TextView>(R.id.tv_price)
        val tvSend = holder.getView<TextView>(R.id.tv_send)
        val ivRechargeDiscountStatus = holder.getView<TextView>(R.id.iv_recharge_discount_status)
        val tvJB= holder.getView<TextView>(R.id.tv_jb)
        val ivXSFL = holder.getView<ImageView>(R.id.iv_xsfl)
        tvDiscountInfo.text = item.discountInfo
        tvJiubiNum.text = "${item.beans}"
        // toInt() drops the fraction rather than rounding, so a money of 6.9 shows as "¥ 6".
        tvPrice.text = "¥ ${item.money.toInt()}"
        // Each branch sets the visibility of every badge view explicitly because RecyclerView
        // reuses holders, so a state left over from an earlier item would otherwise carry into
        // this row.
        if(item.icon=="限时福利"){
            hide(tvJB)
            show(ivXSFL)
            hide(ivRechargeDiscountStatus)
            tvDiscountInfo.setTextColor(Color.parseColor("#333333"))
        }else{
            hide(ivXSFL)
            tvJiubiNum.setTFDinAltB()
            show(ivRechargeDiscountStatus)
            ivRechargeDiscountStatus.text = item.icon
            // This final check decides the badge: a null or empty icon hides it even though it was
            // shown just above.
            if (item.icon.isNullOrEmpty()) {
                hide(ivRechargeDiscountStatus)
            } else {
                show(ivRechargeDiscountStatus)
            }

            show(tvJB)
            tvDiscountInfo.setTextColor(Color.parseColor("#FF142B"))
        }
            // Both views follow the same test, so an empty discountInfo hides the discount line
            // and the send label together in either branch.
            tvDiscountInfo.visibility = if (item.discountInfo.isNotEmpty()) View.VISIBLE else View.GONE
            tvSend.visibility = if (item.discountInfo.isNotEmpty()) View.VISIBLE else View.GONE

    }
}

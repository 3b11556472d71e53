/*
 * Builds a BaseQuickAdapter that renders SignDetailItem rows with the item_sign_in_mine layout,
 * and SignInAdapter returns a new instance from the factory on each call. Each bound row takes its
 * day label, coin count, colours, selected state and two images from its item.
 */
package com.bridedor.qiantian.ui.main

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bridedor.qiantian.R
import com.bridedor.qiantian.bean.beans.SignDetailItem
import com.bridedor.qiantian.suger.loadImageNoResize
import com.facebook.drawee.view.SimpleDraweeView

private val signInAdapterFactory: () -> (BaseQuickAdapter<SignDetailItem, BaseViewHolder>) = {
    object : BaseQuickAdapter<SignDetailItem, BaseViewHolder>(R.layout.item_sign_in_mine) {
        override fun convert(holder: BaseViewHolder, item: SignDetailItem) {
            // Signed days read 已签到 in grey #999999. Unsigned days show, for example, "3天" for
            // dayIndex 3, in darker #333333. Both cases show the count as "+count".
            when (item.hasSigned) {
                true -> {
                    holder.setText(R.id.tv_sign_day, "已签到")
                        .setTextColor(R.id.tv_sign_day, Color.parseColor("#999999"))
                        .setText(R.id.tv_coin_num, "+${item.count}")
                        .setTextColor(R.id.tv_coin_num, Color.parseColor("#999999"))
                }
                else -> {
                    holder.setText(R.id.tv_sign_day, "${item.dayIndex}天")
                        .setTextColor(R.id.tv_sign_day, Color.parseColor("#333333"))
                        .setText(R.id.tv_coin_num, "+${item.count}")
                        .setTextColor(R.id.tv_coin_num, Color.parseColor("#333333"))
                }
            }

            // This is set on every bind so that a recycled row does not keep a previous item's
            // selected state.
            holder.getView<View>(R.id.sign_award_panel).isSelected = item.hasSigned

            holder.getView<SimpleDraweeView>(R.id.iv_sign_tips).loadImageNoResize(item.tagPic)

            holder.getView<SimpleDraweeView>(R.id.iv_sign_state).loadImageNoResize(item.pic)
        }
    }
}

internal fun SignInAdapter() = signInAdapterFactory()

/*
 * Lists the quick-voice periods by timeRange, coloured by each item's select flag.
 */
package com.bridedor.qiantian.core.adapter

import com.bridedor.qiantian.bean.beans.QuickVoiceIndexBean
import com.bridedor.qiantian.core.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The quick-voice periods, the selected one highlighted.
 */
class QuickVoiceIndexAdapter : BaseQuickAdapter<QuickVoiceIndexBean, BaseViewHolder>(R.layout.item_quick_voice_index) {
    override fun convert(holder: BaseViewHolder, item: QuickVoiceIndexBean) {
        // Both colours are set on every bind, so a recycled row never keeps the highlight of the
        // period it showed before.
        holder.setText(R.id.tv_period, item.timeRange)
            .setTextColorRes(R.id.tv_period, if (item.select) R.color.primary_color else R.color.black_999)
    }
}

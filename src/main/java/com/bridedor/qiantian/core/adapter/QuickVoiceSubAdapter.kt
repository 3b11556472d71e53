/*
 * Binds a period's QuickVoiceBean rows; the play area, the action icon and the remark are child
 * clicks for the screen to handle.
 */
package com.bridedor.qiantian.core.adapter

import com.bridedor.qiantian.bean.beans.QuickVoiceBean
import com.bridedor.qiantian.core.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * A period's quick voices: play / pause with the seconds left, the review status and the remark.
 */
class QuickVoiceSubAdapter : BaseQuickAdapter<QuickVoiceBean, BaseViewHolder>(R.layout.item_quick_voice_manager) {
    init {
        addChildClickViewIds(R.id.fl_voice, R.id.iv_action, R.id.tv_edit_tips)
    }

    override fun convert(holder: BaseViewHolder, item: QuickVoiceBean) {
        // The icon follows play, and the time reads currentPlayProcess, so a 15-second voice shows
        // 15s until the player sets its progress; an empty remark shows the add-remark prompt.
        holder.setImageResource(R.id.iv_play, if (item.play) R.mipmap.icon_quick_voice_list_pause else R.mipmap.icon_quick_voice_list_play)
            .setText(R.id.tv_time_count, "${item.currentPlayProcess}s")
            .setText(R.id.tv_status, item.statusText)
            .setText(R.id.tv_edit_tips, item.remark.ifEmpty { "添加备注" })
    }
}

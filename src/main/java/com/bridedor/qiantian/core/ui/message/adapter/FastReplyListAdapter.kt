/*
 * Lists quick replies, one row of text each.
 */
package com.bridedor.qiantian.core.ui.message.adapter

import com.bridedor.qiantian.bean.beans.FastReplyBean
import com.bridedor.qiantian.core.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class FastReplyListAdapter : BaseQuickAdapter<FastReplyBean, BaseViewHolder>(R.layout.item_fast_reply) {
    init {
        // Registering iv_delete sends taps on a row's delete icon to the adapter's child-click
        // listener, separate from whole-row clicks.
        addChildClickViewIds(R.id.iv_delete)
    }

    override fun convert(holder: BaseViewHolder, item: FastReplyBean) {
        holder.setText(R.id.tv_content, item.content)
    }
}

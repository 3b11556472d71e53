/*
 * Renders each HobbyTag as a StateButton with 8dp rounded corners, coloured by the tag's own
 * background and text hex strings. The same colour is passed for all three button states, so the
 * look stays the same across states.
 */
package com.bridedor.qiantian.core.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bridedor.qiantian.bean.beans.HobbyTag
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.suger.dp2pxf
import com.bridedor.qiantian.widgets.StateButton

/**
 * @name TagAdapter
 */
class TagAdapter : BaseQuickAdapter<HobbyTag, BaseViewHolder>(R.layout.recycler_item_tag) {
    override fun convert(holder: BaseViewHolder, item: HobbyTag) {
        val content = holder.getView<StateButton>(R.id.tv_content)
        content.text = item.name
        content.radius = dp2pxf(8)

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
        // malformed bgColor or charColor fails the bind.
        content.setStateBackgroundColor(
            Color.parseColor(item.bgColor),
            Color.parseColor(item.bgColor),
            Color.parseColor(item.bgColor)
        )
        content.setStateTextColor(
            Color.parseColor(item.charColor),
            Color.parseColor(item.charColor),
            Color.parseColor(item.charColor)
        )
    }

}

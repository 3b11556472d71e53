/*
 * Shows a flat list of SingleTag in which entries whose localTitle is "True" use a title layout
 * and all others use a selectable tag layout. The multi-type delegate picks the view type for each
 * position, and convert branches on that type. Only a select value of exactly "True" marks a tag
 * selected.
 */
package com.bridedor.qiantian.core.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bridedor.qiantian.bean.beans.SingleTag
import com.bridedor.qiantian.core.R

/**
 * @name UpdateTagAdapter
 */
class UpdateTagAdapter : BaseDelegateMultiAdapter<SingleTag, BaseViewHolder>() {
    private val ITEM_TITLE = 1
    private val ITEM_CONTENT = 2

    init {
        multiTypeDelegate = object : BaseMultiTypeDelegate<SingleTag>() {
            override fun getItemType(data: List<SingleTag>, position: Int): Int {
                // getOrNull makes an out-of-range position, a null localTitle or any value other
                // than exactly "True" fall through to the content type.
                return when (data.getOrNull(position)?.localTitle) {
                    "True" -> ITEM_TITLE
                    else -> ITEM_CONTENT
                }
            }
        }
        // The layouts are registered on the delegate, so this must run after the delegate is
        // assigned; with safe calls, a null delegate would skip registration without an error.
        multiTypeDelegate
            ?.addItemType(ITEM_TITLE, R.layout.recycler_item_update_tag_title)
            ?.addItemType(ITEM_CONTENT, R.layout.recycler_item_update_tag)


    }

    override fun convert(holder: BaseViewHolder, item: SingleTag) {
        if (holder.itemViewType == ITEM_TITLE) {
            holder.setText(R.id.tv_content, item.name)
        } else {
            val tvContent = holder.getView<TextView>(R.id.tv_content)
            tvContent.text = item.name
            // isSelected is set on every bind, so reused views never keep a previous tag's
            // selection.
            tvContent.isSelected = item.select == "True"
        }

    }

}

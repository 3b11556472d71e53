/*
 * Binds each author attribute to a chip and colours its text and background by the author's sex,
 * which is fixed for the adapter's whole life.
 */
package com.bridedor.qiantian.adapter

import android.graphics.Color
import com.bridedor.qiantian.R
import com.bridedor.qiantian.bean.beans.DynamicItemBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The author's attribute chips: pink for a woman ("Female"), blue otherwise.
 */
class IntroduceAdapter(sex: String) : BaseQuickAdapter<DynamicItemBean.Attr, BaseViewHolder>(R.layout.item_introduce) {
    /**
     * The match is exact: any other value, including an empty or differently cased one, gets the
     * blue colours.
     */
    private val female = sex == "Female"

    override fun convert(holder: BaseViewHolder, item: DynamicItemBean.Attr) {
        holder.setText(R.id.tv_attr, item.name)
            .setTextColor(R.id.tv_attr, Color.parseColor(if (female) "#FF4D8A" else "#4D8AFF"))
            .setBackgroundColor(R.id.tv_attr, Color.parseColor(if (female) "#FFEEF4" else "#EEF4FF"))
    }
}

/*
 * Lists match types, each with a name, an optional circular tag image and an optional price per
 * minute. The row whose matchType equals selectType is marked. selectType is read only during
 * binding, so after a caller changes it the list must be refreshed for the mark to move.
 */
package com.bridedor.qiantian.core.adapter

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bridedor.qiantian.bean.beans.MatchTypeList
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.suger.hide
import com.bridedor.qiantian.suger.show
import com.bridedor.qiantian.utils.GlideUtil

/**
 * @name VideofateTypeAdapter
 */
class VideofateTypeAdapter :
    BaseQuickAdapter<MatchTypeList, BaseViewHolder>(R.layout.recycler_item_video_type) {
    /**
     * The empty default selects no row unless some item's matchType is itself empty.
     */
    var selectType = ""

    override fun convert(holder: BaseViewHolder, item: MatchTypeList) {
        val tvType = holder.getView<TextView>(R.id.tv_fate_type)
        val ivType = holder.getView<ImageView>(R.id.iv_type_hot)
        val tvPrice = holder.getView<TextView>(R.id.tv_fate_coin)
        val ivSelect = holder.getView<ImageView>(R.id.iv_sel_type)

        tvType.text = item.typeName

        if (item.tag.isEmpty()){
            hide(ivType)
        }else{
            show(ivType)
            // The cast requires the adapter's context to be an Activity and throws
            // ClassCastException otherwise.
            GlideUtil.loadCircular(context as Activity,item.tag,ivType)
        }

        if(item.beans.isEmpty()){
            hide(tvPrice)
        }else{
            show(tvPrice)
            // For example, a beans value of "20" shows as "20金币/分钟".
            tvPrice.text = item.beans+"金币/分钟"
        }

        if (item.matchType == selectType) {
            ivSelect.isSelected = true
        } else {
            ivSelect.isSelected = false
        }


    }
}

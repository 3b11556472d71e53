package com.bridedor.qiantian.ui.report

import com.bridedor.qiantian.R
import com.bridedor.qiantian.helper.StringHelper
import com.bridedor.qiantian.suger.loadImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView

/**
 * A report's pictures, from their stored keys.
 */
class ReportRecordPicAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_report_pic) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<SimpleDraweeView>(R.id.sdv_pic).loadImage(StringHelper.getOssAudioUrl(item))
    }
}

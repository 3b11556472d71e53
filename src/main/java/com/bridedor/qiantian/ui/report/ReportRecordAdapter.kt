/*
 * Fills item_reportrecord rows from ReportRecordBean items for a list that supports load-more
 * paging. For each row, convert decides whether the viewer is the reporter or the reported user by
 * comparing beReportUserId with the session user id. Only the revoke view is registered for child
 * clicks, so the adapter's owner handles revoking through its child-click listener. Each row holds
 * a nested three-column picture grid that is filled with the current item's pics.
 */
package com.bridedor.qiantian.ui.report

import android.app.Activity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bridedor.qiantian.R
import com.bridedor.qiantian.bean.beans.ReportRecordBean
import com.bridedor.qiantian.helper.StringHelper
import com.bridedor.qiantian.suger.hide
import com.bridedor.qiantian.suger.show
import com.bridedor.qiantian.ui.image.ImageActivity
import com.bridedor.qiantian.utils.SessionUtils

/**
 * The activity is kept only to launch ImageActivity when a picture is tapped.
 */
class ReportRecordAdapter(val activity: Activity) : BaseQuickAdapter<ReportRecordBean, BaseViewHolder>(R.layout.item_reportrecord), LoadMoreModule {

    init {
        addChildClickViewIds(R.id.tv_revoke)
    }

    override fun convert(holder: BaseViewHolder, item: ReportRecordBean) {
        holder.getView<TextView>(R.id.tv_status).text = item.statusDesc
        // When the current user is the reported party, show the reporter and hide the revoke action
        if (item.beReportUserId != SessionUtils.getUserId().toInt()) {
            // contentEquals compares characters exactly, so revoke appears only for the exact
            // status "Processing" and only when the viewer is not the reported user.
            if (item.displayStatus.contentEquals("Processing")) {
                holder.getView<View>(R.id.tv_revoke).show()
            } else {
                holder.getView<View>(R.id.tv_revoke).hide()
            }

            holder.getView<TextView>(R.id.tv2).text = "举报对象: "
        } else {
            holder.getView<View>(R.id.tv_revoke).hide()
            holder.getView<TextView>(R.id.tv2).text = "举报人:   "
        }
        holder.getView<TextView>(R.id.tv_time).text = item.createTime
        holder.getView<TextView>(R.id.tv_reporteduser).text = item.userName
        holder.getView<TextView>(R.id.tv_type).text = item.reportTypeDesc
        holder.getView<TextView>(R.id.tv_desc).text = item.detail

        val rv = holder.getView<RecyclerView>(R.id.rv)
        if (item.pics.isEmpty()) {
            rv.hide()
        } else {
            rv.show()
            rv.isClickable = true
            // Holders are recycled, so the nested adapter and grid are created once per holder,
            // and later binds only swap data through setNewInstance. The click listener reads
            // adapter.data when a tap happens, so it uses the row's current pictures and not those
            // from the first bind.
            if (rv.adapter == null) {
                val adapter = ReportRecordPicAdapter()
                // position is the tapped picture's index in the full mapped list, so the viewer
                // opens on that picture; for example, a tap on the third tile passes 2.
                adapter.setOnItemClickListener { _, _, position ->
                    ImageActivity.start(activity, position, ArrayList(adapter.data.map { StringHelper.getOssAudioUrl(it) }))
                }
                rv.adapter = adapter
                rv.layoutManager = GridLayoutManager(context, 3)
            }
            (rv.adapter as? ReportRecordPicAdapter)?.setNewInstance(item.pics)
        }
    }
}

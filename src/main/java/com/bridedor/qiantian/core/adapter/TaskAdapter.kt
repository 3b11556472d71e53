/*
 * Lists new-user reward tasks, each with a picture, a reward value and a description. The adapter
 * registers itself as its own item-click listener. A tap acts only when the task's status is
 * exactly "NotFinish", and then passes touchType and touchValue to AppHelper.openTouch.
 */
package com.bridedor.qiantian.core.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bridedor.qiantian.bean.beans.NewUserRewardItem
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.helper.AppHelper
import com.bridedor.qiantian.suger.loadImageNoResize
import com.facebook.drawee.view.SimpleDraweeView

/**
 * @name TaskAdapter
 */
class TaskAdapter : BaseQuickAdapter<NewUserRewardItem, BaseViewHolder>(R.layout.recycler_item_task), OnItemClickListener {

    /**
     * Registering in init means callers need no extra wiring for tapped tasks to open.
     */
    init {
        setOnItemClickListener(this)
    }

    override fun convert(holder: BaseViewHolder, item: NewUserRewardItem) {
        loadImageNoResize(holder.getView<SimpleDraweeView>(R.id.iv_task_pic), item.pic)
        holder.getView<TextView>(R.id.tv_coin).text = item.awardValue
        holder.getView<TextView>(R.id.tv_task_desc).text =item.taskDesc
        // Any status other than "Finished", including unknown values, leaves the done icon in its
        // selected state.
        holder.getView<ImageView>(R.id.iv_done).isSelected = (item.status != "Finished")
        val llContent = holder.getView<LinearLayout>(R.id.ll_content)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Only the exact "NotFinish" status reacts, so a task with some third status is shown as
        // selected above but ignores taps.
        if(data[position].status=="NotFinish"){
            AppHelper.openTouch(data[position].touchType,data[position].touchValue)
       }

    }
}

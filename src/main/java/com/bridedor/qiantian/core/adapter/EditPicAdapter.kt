/*
 * Shows image paths as rounded thumbnails. An empty path shows the placeholder view, and any other
 * path hides it. Every item, empty or not, is still passed to GlideUtil.loadCircular with 8 as the
 * last argument.
 */
package com.bridedor.qiantian.core.adapter

import android.app.Activity
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.suger.hide
import com.bridedor.qiantian.suger.show
import com.bridedor.qiantian.utils.GlideUtil

class EditPicAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.recycler_item_edit_pic) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val mPic = holder.getView<ImageView>(R.id.sdv_pic)
        val mPicEmpty = holder.getView<ImageView>(R.id.sdv_pic_empty)

        if (item.isEmpty()) {
            mPicEmpty.show()
        } else {
            mPicEmpty.hide()
        }
        // context is cast to Activity, so this adapter must be attached under an Activity context,
        // or the cast throws ClassCastException.
        GlideUtil.loadCircular(context as Activity, item, mPic, 8)
    }
}

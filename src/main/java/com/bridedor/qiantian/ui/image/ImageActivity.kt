/*
 * A full-screen picture pager. start puts the list and the first position in the intent, and
 * onCreate reads them back. It then binds each URL to a Fresco view through a BaseQuickAdapter and
 * jumps to that position.
 */
package com.bridedor.qiantian.ui.image

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.bridedor.qiantian.R
import com.bridedor.qiantian.suger.loadImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Shows the pictures it is given, one a page, from the one at position.
 */
class ImageActivity : AppCompatActivity(R.layout.activity_image) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing list gives an empty pager rather than a crash.
        val urls = intent.getStringArrayListExtra("urls") ?: arrayListOf()
        val pager = findViewById<ViewPager2>(R.id.vp)
        pager.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image, urls) {
            override fun convert(holder: BaseViewHolder, item: String) {
                // No size is given, so the dp defaults of 0 go to ImageUtils as 0 px.
                holder.getView<SimpleDraweeView>(R.id.sdv_pic).loadImage(item)
            }
        }
        // false skips the scroll animation; ViewPager2 clamps a position past either end.
        pager.setCurrentItem(intent.getIntExtra("position", 0), false)
    }

    companion object {
        fun start(activity: Activity, position: Int, urls: ArrayList<String>) {
            activity.startActivity(
                Intent(activity, ImageActivity::class.java).putExtra("position", position).putStringArrayListExtra("urls", urls)
            )
        }
    }
}

/*
 * Builds a page header in code: a 44 dp back icon pinned to the start and a title centred in the
 * FrameLayout. The back icon finishes the hosting Activity by default. Both views are public so
 * callers can restyle them or replace the click listener.
 */
package com.bridedor.qiantian.widgets

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bridedor.qiantian.R
import com.bridedor.qiantian.suger.dp2px

/**
 * A page header: back button on the left (finishes the host activity until a caller sets its own
 * listener) and a centred title.
 */
class HeaderPageView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * Public so callers can call setOnClickListener on it, which replaces the default finish
     * action.
     */
    val imageViewBack = ImageView(context)
    val textTitle = TextView(context)

    init {
        imageViewBack.setImageResource(R.mipmap.byted_back_new)
        imageViewBack.scaleType = ImageView.ScaleType.CENTER_INSIDE
        imageViewBack.setPadding(dp2px(10), dp2px(10), dp2px(10), dp2px(10))
        // If the view's context is not itself an Activity, for example a wrapping context, the
        // cast yields null and the tap does nothing.
        imageViewBack.setOnClickListener { (context as? Activity)?.finish() }
        // START together with CENTER_VERTICAL keeps the icon at the leading edge in right-to-left
        // layouts too.
        addView(imageViewBack, LayoutParams(dp2px(44), dp2px(44), Gravity.START or Gravity.CENTER_VERTICAL))
        textTitle.textSize = 18f
        textTitle.setTextColor(context.getColor(R.color.black_333))
        // Centred on the whole header, not on the space beside the back icon, so a long title can
        // run under it.
        addView(textTitle, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun initHeaderView(title: String) {
        textTitle.text = title
    }
}

/*
 * Small list helpers: a text empty view, an item notify that checks the layout state, and the
 * pull-to-refresh colour.
 */
package com.bridedor.qiantian.helper

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridedor.qiantian.R

object MixedHelper {
    /**
     * A list's empty view showing text, in the middle of the list when centered.
     */
    fun getEmptyView(context: Context, text: String, centered: Boolean): View = TextView(context).apply {
        this.text = text
        gravity = if (centered) Gravity.CENTER else Gravity.CENTER_HORIZONTAL
        // 80 raw pixels, not dp, above and below, so the gap varies with screen density.
        setPadding(0, 80, 0, 80)
    }

    /**
     * Notifies the item at once, or after the layout when the list is computing one.
     */
    fun safeNotifyItem(position: Int, recyclerView: RecyclerView, adapter: RecyclerView.Adapter<*>) {
        // RecyclerView throws if its adapter is notified while it computes a layout, so in that
        // case the notify is posted to run after the current pass.
        if (recyclerView.isComputingLayout) recyclerView.post { adapter.notifyItemChanged(position) }
        else adapter.notifyItemChanged(position)
    }

    fun setSwipeRefreshStyle(layout: SwipeRefreshLayout) {
        // A single colour, so the spinner does not cycle through colours.
        layout.setColorSchemeResources(R.color.colorAccent_lib)
    }
}

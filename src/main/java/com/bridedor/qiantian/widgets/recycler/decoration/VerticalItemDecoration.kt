/*
 * Sets top offsets for a vertical list from the adapter position, adding spacePx above every item
 * except the first and nothing below the last.
 */
package com.bridedor.qiantian.widgets.recycler.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical list: spacePx between items.
 */
class VerticalItemDecoration(private val spacePx: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // NO_POSITION is -1, so a view being removed also gets no offset.
        if (parent.getChildAdapterPosition(view) > 0) outRect.top = spacePx
    }
}

/*
 * Sets left and right offsets for a horizontal list from the adapter position and the item count
 * in RecyclerView.State. Each item's leading gap covers the space between items.
 */
package com.bridedor.qiantian.widgets.recycler.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A horizontal list: edgePx before the first and after the last item, spacePx between items.
 */
class HorizontalItemDecoration(private val edgePx: Int, private val spacePx: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view being removed has no adapter position and keeps the offsets it already has.
        if (position == RecyclerView.NO_POSITION) return
        outRect.left = if (position == 0) edgePx else spacePx
        // Three items with edge 16 and space 8 give left offsets of 16, 8 and 8, plus a right
        // offset of 16 on the last. A single item gets 16 on both sides.
        if (position == state.itemCount - 1) outRect.right = edgePx
    }
}

/*
 * Computes grid item offsets from the adapter position and span count so that gaps appear only
 * between cells. Each column's left and right insets always add up to the same total, which keeps
 * the columns equal in width.
 */
package com.bridedor.qiantian.widgets.recycler.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid spacing between cells only (none at the outer edges): horizontalPx between columns,
 * verticalPx between rows; every column keeps the same width.
 */
open class GridLayoutSpaceItemDecoration3(private val horizontalPx: Int, private val verticalPx: Int) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        // Any other layout manager is treated as a single column, which yields no side insets.
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        // Assumes every item spans one column; wider spans would throw off the column index.
        val column = position % spanCount
        // With 3 spans and 30 px, columns 0, 1 and 2 get left 0, 10, 20 and right 20, 10, 0. Each
        // cell loses 20 px and each gap is 30 px.
        outRect.left = column * horizontalPx / spanCount
        outRect.right = horizontalPx - (column + 1) * horizontalPx / spanCount
        // Only items after the first row get a top gap, so the grid has no space above it.
        if (position >= spanCount) outRect.top = verticalPx
    }
}

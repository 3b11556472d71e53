/*
 * Shows one buy-record row by inflating view_buy_record directly into this FrameLayout. The host
 * toggles rows with setCanHide.
 */
package com.bridedor.qiantian.widgets

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.bridedor.qiantian.R

/**
 * One row of the buy-record ticker: the buyer's avatar (sdv_header) and the record (tv_buy_record).
 */
class BuyRecordView(context: Context) : FrameLayout(context) {
    init {
        // With attachToRoot true, the layout's root becomes a child of this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.view_buy_record, this, true)
    }

    /**
     * true: the row is not the current record and hides; false shows it.
     */
    fun setCanHide(canHide: Boolean) {
        // GONE rather than INVISIBLE, so a hidden row takes no space.
        visibility = if (canHide) GONE else VISIBLE
    }
}

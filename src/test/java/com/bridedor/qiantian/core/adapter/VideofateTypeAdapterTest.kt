/*
 * Creates and binds one view holder by hand, then rebinds the same holder with new data, so the
 * second bind acts as a recycled row and must undo what the first one hid.
 */
package com.bridedor.qiantian.core.adapter

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridedor.qiantian.AppTest
import com.bridedor.qiantian.bean.beans.MatchTypeList
import com.bridedor.qiantian.core.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class VideofateTypeAdapterTest : AppTest() {
    @Test
    fun aTypeRowHidesAnEmptyPriceAndShowsItAgainWhenRecycled() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // selectType decides which row shows as selected by matching the row's last field.
        val adapter = VideofateTypeAdapter().apply { selectType = "Goddess" }
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        list.adapter = adapter
        adapter.setList(listOf(MatchTypeList("女神", "", "", "Goddess")))
        // No layout runs here; createViewHolder and bindViewHolder call the adapter directly.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(0))
        adapter.bindViewHolder(holder, 0)
        val row = holder.itemView
        assertEquals("女神", row.findViewById<TextView>(R.id.tv_fate_type).text)
        // An empty price in the third field hides the coin label.
        assertEquals(View.GONE, row.findViewById<View>(R.id.tv_fate_coin).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.iv_type_hot).visibility)
        assertTrue(row.findViewById<View>(R.id.iv_sel_type).isSelected)

        // Normal does not match selectType Goddess, so this row shows as not selected.
        adapter.setList(listOf(MatchTypeList("普通", "", "20", "Normal")))
        adapter.bindViewHolder(holder, 0)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tv_fate_coin).visibility)
        // The price 20 is shown with its unit suffix.
        assertEquals("20金币/分钟", row.findViewById<TextView>(R.id.tv_fate_coin).text)
        assertFalse(row.findViewById<View>(R.id.iv_sel_type).isSelected)
    }
}

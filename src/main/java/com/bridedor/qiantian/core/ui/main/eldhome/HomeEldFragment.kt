/*
 * Builds the home tab from a ViewPager2 of RecommendTabFragment pages, one for each entry of tabs.
 * A row of TextView titles is added in the same order, so a title's index is its page's position.
 * The page-change callback keeps only the selected page's title marked as selected. When this
 * fragment is hidden or shown, it passes that change down to its pages.
 */
package com.bridedor.qiantian.core.ui.main.eldhome

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bridedor.qiantian.R
import com.bridedor.qiantian.base.BaseFragment
import com.bridedor.qiantian.bean.beans.PagerTab
import com.bridedor.qiantian.suger.dp2px

/**
 * The home tab: a title strip over one RecommendTabFragment page per tab. Tapping the current
 * page's title scrolls it to the top and refreshes it.
 */
class HomeEldFragment : BaseFragment() {
    private val tabs = listOf(PagerTab("推荐", "Recommend"))

    override fun getLayoutId() = R.layout.fragment_home_eld

    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
        val pager = rootView.findViewById<ViewPager2>(R.id.vp_home)
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = tabs.size

            override fun createFragment(position: Int): Fragment = RecommendTabFragment.newInstance(tabs[position])
        }
        val strip = rootView.findViewById<LinearLayout>(R.id.ll_home_tabs)
        tabs.forEachIndexed { index, tab ->
            val title = TextView(requireContext())
            title.text = tab.typeName
            title.textSize = 18f
            title.setTextColor(ContextCompat.getColorStateList(requireContext(), R.color.sel_tab_text))
            title.setPadding(dp2px(12), 0, dp2px(12), 0)
            title.setOnClickListener {
                // FragmentStateAdapter keeps only the current page resumed, so the resumed
                // RecommendTabFragment is the one on screen. If none is resumed yet, tapping the
                // current title does nothing.
                if (pager.currentItem == index) pages().firstOrNull { it.isResumed }?.scrollToTopAndRefresh()
                else pager.currentItem = index
            }
            strip.addView(title)
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                for (i in 0 until strip.childCount) strip.getChildAt(i).isSelected = i == position
            }
        })
    }

    /**
     * FragmentStateAdapter(this) adds its pages to this fragment's childFragmentManager, so
     * filtering that list yields the live pages.
     */
    private fun pages() = childFragmentManager.fragments.filterIsInstance<RecommendTabFragment>()

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Child fragments get no onHiddenChanged of their own when their parent is hidden or
        // shown, so each page is told here.
        pages().forEach { it.onParentHiddenChanged(hidden) }
    }

    companion object {
        fun newInstance() = HomeEldFragment()
    }
}

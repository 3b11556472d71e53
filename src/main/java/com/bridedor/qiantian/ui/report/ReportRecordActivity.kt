/*
 * Shows the user's report records on two swipeable pages, one for reports the user filed and one
 * for reports filed against them, under a header and a MagicIndicator tab strip. initViews
 * attaches the pager adapter first. It then builds the tab navigator, whose title views read the
 * pager's currentItem to choose their starting look. Last, ViewPager2Helper.bind links the
 * indicator and the pager, so swiping and tab taps stay in step. Every view lookup goes through
 * findViewById on the act_reportrecord layout returned by getLayoutId.
 */
package com.bridedor.qiantian.ui.report

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.bridedor.qiantian.R
import com.bridedor.qiantian.base.BaseActivity
import com.bridedor.qiantian.helper.DensityHelper
import com.bridedor.qiantian.suger.dp2pxf
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.utils.ViewPager2Helper
import com.bridedor.qiantian.widgets.HeaderPageView
import com.bridedor.qiantian.widgets.indicator.ScaleTransitionPagerTitleView

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class ReportRecordActivity : BaseActivity() {

    /**
     * Assigned only in initMagicIndicator, so reading it before initViews runs would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCommonNavigator: CommonNavigator

    /**
     * Tab order must match createFragment: index 0 is the ActiveParty page and index 1 the
     * PassiveParty page. getCount uses this list's size while getItemCount is fixed at 2, so
     * adding a title also needs a matching page.
     */
    private val mTabTitles = arrayListOf("我的举报", "被人举报")

    /**
     * Lazy, so the adapter is first built when initViews reads it, with the activity as the
     * fragment host.
     */
    private val mPagerAdapter: FragmentStateAdapter by lazy {
        object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                // Both pages are the same fragment class; only the TYPE argument differs, and it
                // is passed as arguments so it is kept when the fragment is recreated.
                return if (position == 0) {
                    val fragment = MineReportFragment()
                    val args = Bundle()
                    args.putString("TYPE", "ActiveParty")
                    fragment.arguments = args
                    fragment
                } else {
                    val fragment = MineReportFragment()
                    val args = Bundle()
                    args.putString("TYPE", "PassiveParty")
                    fragment.arguments = args
                    fragment
                }
            }

            override fun getItemCount(): Int {
                return 2
            }
        }
    }

    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
        // The adapter is set before initMagicIndicator so the title views' currentItem check reads
        // a populated pager. On first creation currentItem is 0, so tab 0 is drawn as selected.
        findViewById<ViewPager2>(R.id.vp).adapter = mPagerAdapter
        initMagicIndicator()
        initViewModel()
        val headerView = findViewById<HeaderPageView>(R.id.header_view)
        headerView.initHeaderView(title = "举报记录")

        findViewById<HeaderPageView>(R.id.header_view).imageViewBack.onClickNew {
            finish()
        }
    }

    override fun initEvents(rootView: View) {
        findViewById<HeaderPageView>(R.id.header_view).imageViewBack.onClickNew {
            finish()
        }
    }

    private fun initMagicIndicator() {
        mCommonNavigator = CommonNavigator(this)
        mCommonNavigator.scrollPivotX = 0.65f
        mCommonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mTabTitles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.paint.isFakeBoldText = true
                // 0.8 matches the scale given below to unselected tabs, so the starting look
                // equals the state the transition settles into.
                simplePagerTitleView.minScale = 0.8f
                simplePagerTitleView.textSize = 20f
                simplePagerTitleView.text = mTabTitles[index]
                simplePagerTitleView.setPadding(DensityHelper.dp2px(8), 0, DensityHelper.dp2px(8), 0)
                simplePagerTitleView.normalColor = ContextCompat.getColor(context, R.color.black_666)
                simplePagerTitleView.selectedColor = ContextCompat.getColor(context, R.color.black_333)
                // A tap only changes the pager page; the bind call at the end of
                // initMagicIndicator then moves the indicator to follow.
                simplePagerTitleView.setOnClickListener {
                    findViewById<ViewPager2>(R.id.vp).currentItem = index
                }
                // Sets the starting state so tabs look right before any page change. The selected
                // tab gets black_333 at scale 1, others black_666 at 0.8, the same pair used for
                // selectedColor and normalColor.
                if (findViewById<ViewPager2>(R.id.vp).currentItem == index) {
                    simplePagerTitleView.setTextColor(ContextCompat.getColor(context, R.color.black_333))
                    simplePagerTitleView.scaleX = 1f
                    simplePagerTitleView.scaleY = 1f
                } else {
                    simplePagerTitleView.setTextColor(ContextCompat.getColor(context, R.color.black_666))
                    simplePagerTitleView.scaleX = 0.8f
                    simplePagerTitleView.scaleY = 0.8f
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth of 14dp rather than the tab's
                // width. yOffset lifts it 4dp from the bottom.
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                linePagerIndicator.lineHeight = dp2pxf(4)
                linePagerIndicator.lineWidth = dp2pxf(14)
                linePagerIndicator.roundRadius = dp2pxf(2)
                // Accelerating the start edge and decelerating the end edge makes the line
                // stretch, then shrink, as it moves between tabs.
                linePagerIndicator.startInterpolator = AccelerateInterpolator()
                linePagerIndicator.endInterpolator = DecelerateInterpolator(2.0f)
                linePagerIndicator.yOffset = dp2pxf(4)
                linePagerIndicator.setColors(Color.parseColor("#FF4E4E"))
                return linePagerIndicator
            }
        }
        findViewById<MagicIndicator>(R.id.magic_indicator).navigator = mCommonNavigator
        ViewPager2Helper.bind(findViewById(R.id.magic_indicator), findViewById(R.id.vp))
    }

    private fun initViewModel() {

    }

    override fun getLayoutId(): Int {
        return R.layout.act_reportrecord
    }
}

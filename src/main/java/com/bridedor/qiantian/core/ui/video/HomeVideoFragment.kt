/*
 * Shows a video page made of a ViewPager2 and a MagicIndicator tab strip, where each title entry
 * gives one VideoFragment page and one tab. initViews has to set up the pager before the
 * indicator, because the tab views read the pager's current item and the indicator is bound to
 * that same pager. The publish button opens PublishVideoActivity directly for male sessions. For
 * any other session it asks VideoViewModel for an auth check, whose LiveData result opens that
 * activity or shows the auth dialog. The latest page fragment is kept so scrollToTop can pass the
 * request on to it.
 */
package com.bridedor.qiantian.core.ui.video

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ActivityUtils
import com.bridedor.qiantian.base.BaseFragment
import com.bridedor.qiantian.bean.beans.PagerTab
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.core.ui.publish.PublishVideoActivity
import com.bridedor.qiantian.helper.AppHelper
import com.bridedor.qiantian.helper.DensityHelper
import com.bridedor.qiantian.suger.dp2pxf
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.suger.reduceDragSensitivity
import com.bridedor.qiantian.utils.GuideManager
import com.bridedor.qiantian.utils.SessionUtils
import com.bridedor.qiantian.utils.ViewPager2Helper
import com.bridedor.qiantian.widgets.CommonPagerIndicator
import com.bridedor.qiantian.widgets.indicator.ScaleTransitionPagerTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class HomeVideoFragment : BaseFragment() {

    private lateinit var mCommonNavigator: CommonNavigator

    /**
     * Holds the page the adapter created most recently. It is null until the pager builds its
     * first page, and it is replaced whenever the adapter creates a page again.
     */
    var videoFragment: VideoFragment? = null

    /**
     * The size of this list sets both the pager's item count and the navigator's tab count, so a
     * new entry adds a page and a tab together.
     */
    val title = arrayListOf<String>("视频约会")

    companion object {
        fun newInstance(): HomeVideoFragment {
            return HomeVideoFragment()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_home_video
    }

    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
        // Runs first so the adapter is attached before initMagicIndicator reads currentItem and
        // binds to this pager.
        initViewPager()
        initMagicIndicator()
        initViewModel()
        GuideManager.showGuide(requireActivity(), R.layout.layout_guide_home_video, "home_video_guide")
    }


    override fun initEvents(rootView: View) {
        requireView().findViewById<AppCompatImageView>(R.id.iv_apply_recommend).onClickNew {
            // Only the exact string "Male" skips the check. Any other value, null included, goes
            // through the server-side auth check.
            if (SessionUtils.getSex() == "Male") {
                ActivityUtils.startActivity(PublishVideoActivity::class.java)
            } else {
                //认证弹窗
                homeTabViewModel.checkUserInfoAllAuth()
            }
        }
    }

    private fun initViewModel() {
        // Emits only after checkUserInfoAllAuth has run. A true result goes to the same publish
        // screen as male users, and a false result shows the auth dialog.
        homeTabViewModel.userInfoAllAuthResultData.observe(this, Observer {
            if (it.result) {
                ActivityUtils.startActivity(PublishVideoActivity::class.java)
            } else {
                AppHelper.showAuthDialog()
            }
        })
    }


    /**
     * Scoped to this fragment, so initEvents and initViewModel share one instance and one
     * LiveData.
     */
    private val homeTabViewModel by viewModels<VideoViewModel>()

    /**
     * Built lazily on first use in initViewPager. Passing this makes the pages child fragments
     * tied to this fragment's lifecycle.
     */
    private val mPagerAdapter by lazy {
        object : androidx.viewpager2.adapter.FragmentStateAdapter(this) {
            override fun createFragment(position: Int): androidx.fragment.app.Fragment {
                return getFragment(position)
            }

            override fun getItemCount(): Int {
                return title.size
            }

            private fun getFragment(position: Int): androidx.fragment.app.Fragment {
                // Each call stores the new page in videoFragment, so scrollToTop always targets
                // the last page created.
                return VideoFragment.newInstance(PagerTab("推荐", "Recommend")).also {
                    videoFragment = it
                }
            }
        }
    }


    private fun initMagicIndicator() {
        mCommonNavigator = CommonNavigator(context).apply {
            scrollPivotX = 0.65f
        }
        mCommonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return title.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                logger.info("getTitleView：$index")
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.setMinScale(0.8f)
                simplePagerTitleView.text = title[index]
                simplePagerTitleView.textSize = 20F
                simplePagerTitleView.paint.isFakeBoldText = true
                simplePagerTitleView.setPadding(DensityHelper.dp2px(8), 0, DensityHelper.dp2px(8), 0)
                simplePagerTitleView.normalColor = ContextCompat.getColor(context, R.color.black_666)
                simplePagerTitleView.selectedColor = ContextCompat.getColor(context, R.color.black_333)

                // A tap only changes the pager's page. The indicator is expected to follow through
                // the pager binding below.
                simplePagerTitleView.setOnClickListener {
                    requireView().findViewById<ViewPager2>(R.id.view_pager).currentItem = index
                }

                // Sets the starting look so the tab is correct before any scroll update arrives.
                // With the single title, index 0 equals currentItem 0, so the tab is drawn at full
                // scale in black_333 rather than 0.8 scale in black_666.
                if (requireView().findViewById<ViewPager2>(R.id.view_pager).currentItem == index) {
                    simplePagerTitleView.setTextColor(ContextCompat.getColor(context, R.color.black_333))
                    simplePagerTitleView.setScaleX(1f)
                    simplePagerTitleView.setScaleY(1f)
                } else {
                    simplePagerTitleView.setTextColor(ContextCompat.getColor(context, R.color.black_666))
                    simplePagerTitleView.setScaleX(0.8f)
                    simplePagerTitleView.setScaleY(0.8f)
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = CommonPagerIndicator(context)
                // MODE_EXACTLY draws the drawable at the fixed 22dp width set below instead of
                // stretching it to the title's width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.setDrawableHeight(dp2pxf(7))
                indicator.setDrawableWidth(dp2pxf(22))
                indicator.setYOffset(dp2pxf(12))
                indicator.setIndicatorDrawable(ResourcesCompat.getDrawable(activity!!.resources, R.mipmap.ic_common_tab_indicator, null))
                return indicator
            }
        }
        // The navigator must be assigned before binding, so page changes have tabs to update.
        requireView().findViewById<MagicIndicator>(R.id.magic_indicator).apply {
            navigator = mCommonNavigator
            ViewPager2Helper.bind(this, requireView().findViewById<ViewPager2>(R.id.view_pager))
        }
    }


    private fun initViewPager() {
        requireView().findViewById<ViewPager2>(R.id.view_pager).apply {
            adapter = mPagerAdapter
            reduceDragSensitivity(2)
        }
    }

    /**
     * Does nothing if no page has been created yet.
     */
    fun scrollToTop() {
        videoFragment?.scrollToTopAndRefresh()
    }

}

/*
 * Hosts three message tabs in a ViewPager with a MagicIndicator title strip, and plays a scrolling
 * banner fed from the shared queue in mHuanQueViewModel.list. The pager adapter creates pages on
 * demand through the three lazy fragment properties and caches them by position in mFragmentList.
 * Changing pages toggles the filter bar and loads the chosen page. The four filter buttons in the
 * top bar allow only one selection and call the matching MessageFragment query. The banner chains
 * two animators: animator_ll slides the container in, then animator_tv scrolls the text out, then
 * the next queue head plays while isVisibleTree is true. onResume, onHiddenChanged and the
 * LoveCertEvent subscriber start this chain, and onPause or hiding stops it.
 */
package com.bridedor.qiantian.core.ui.message.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager

import com.bridedor.qiantian.base.BaseLazyFragment
import com.bridedor.qiantian.base.dialog.MyAlertDialog
import com.bridedor.qiantian.bean.beans.LoveCertBean
import com.bridedor.qiantian.bean.beans.LoveCertEvent
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.core.ui.message.activity.CleanMessageOpActivity
import com.bridedor.qiantian.core.ui.message.activity.MessageSettingActivity
import com.bridedor.qiantian.core.ui.message.viewmodel.MessageViewModel
import com.bridedor.qiantian.helper.DensityHelper
import com.bridedor.qiantian.manager.HuanViewModelManager
import com.bridedor.qiantian.suger.dp2pxf
import com.bridedor.qiantian.suger.hide
import com.bridedor.qiantian.suger.isVisible
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.suger.show
import com.bridedor.qiantian.utils.ForceUtils
import com.bridedor.qiantian.utils.GlideUtil
import com.bridedor.qiantian.utils.ToastUtils
import com.bridedor.qiantian.widgets.CommonPagerIndicator
import com.bridedor.qiantian.widgets.indicator.PagerTitleDotView

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessageParentFragment : BaseLazyFragment() {

	private var dotMarginLeft = 0

	private lateinit var mCommonNavigator: CommonNavigator
	var mpopWindow: PopupWindow? = null
	/**
	 * Keyed by pager position. getFragment fills it, so every later getItem for that position
	 * returns the same instance.
	 */
	val mFragmentList = SparseArray<Fragment>()
	/**
	 * The size sets the page count in both adapters and the offscreen limit. The order fixes
	 * positions 0 to 2, which getFragment and onPageSelected match by number.
	 */
	val mTabTitles = arrayListOf("聊天","密友","通话")

	/**
	 * Scoped to the host activity, so other fragments there share the same MessageViewModel
	 * instance.
	 */
	internal val mMessageViewModel: MessageViewModel by activityViewModels()

	/**
	 * Its list works as a queue of LoveCertBean banners. The head is read with getOrNull(0) and
	 * removed when its slide-in starts.
	 */
	private val mHuanQueViewModel = HuanViewModelManager.huanQueViewModel
	/**
	 * Gate for starting and chaining banners. It is false while paused or hidden, so no new banner
	 * begins then.
	 */
	var isVisibleTree = true

	override fun getLayoutId(): Int {
		return R.layout.fragment_message_parent
	}

	companion object {
		fun newInstance(): MessageParentFragment {
			return MessageParentFragment()
		}
	}

	/**
	 * initViewPager must run before initMagicIndicator. The title views read
	 * view_pager.currentItem, and ViewPagerHelper.bind links the indicator to the pager that
	 * already has its adapter.
	 */
	override fun initViews(rootView: View, savedInstanceState: Bundle?) {
		initViewModel()
		initViewPager()
		initMagicIndicator()
	}

	// After a restore the pager shows the pages the fragment manager brought back, so those are
	// taken before new ones are made.
	val mContactsFragment: ContactsFragment by lazy {
		childFragmentManager.fragments.filterIsInstance<ContactsFragment>().firstOrNull() ?: ContactsFragment.newInstance("Intimate")
	}
	val mCallRecordsFragment: CallRecordsFragment by lazy {
		childFragmentManager.fragments.filterIsInstance<CallRecordsFragment>().firstOrNull() ?: CallRecordsFragment.newInstance()
	}
	val mMessageFragment: MessageFragment by lazy {
		childFragmentManager.fragments.filterIsInstance<MessageFragment>().firstOrNull() ?: MessageFragment.newInstance()
	}

	private val mPagerAdapter: FragmentPagerAdapter by lazy {
		// With this behaviour only the current page reaches RESUMED, and the other pages stay
		// STARTED.
		object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
			override fun getItem(position: Int): Fragment {
				// FragmentPagerAdapter calls getItem only when no fragment is already attached for
				// that position. Example: position 1 misses the cache, resolves to
				// mContactsFragment and is stored under key 1.
				return mFragmentList[position] ?: getFragment(position)
			}

			override fun getCount(): Int {
				return mTabTitles.size
			}

			private fun getFragment(position: Int): Fragment {
				// Any position other than 1 and 2, including 0, maps to mMessageFragment.
				return when (position) {
					1 -> {
						mContactsFragment
					}
					2 -> {
						mCallRecordsFragment
					}
					else -> {
						mMessageFragment
					}
				}.also {
					mFragmentList.put(position, it)
				}
			}

			override fun getPageTitle(position: Int): CharSequence? {
				return mTabTitles[position]
			}
		}
	}

	override fun initEvents(rootView: View) {
		super.initEvents(rootView)

		val iv_more = requireView().findViewById<ImageView>(R.id.iv_more)
		// Opens MessageOprationLeftFragment through parentFragmentManager, with callbacks for
		// read-all, settings and cleaning.
		iv_more.onClickNew {
			val fragment = MessageOprationLeftFragment()
			fragment.setCallBack(object : MessageOprationLeftFragment.CallOP {
				override fun delete() {
					// Only the confirming right button calls clearAllUnreadCount. Cancelling
					// leaves the unread counts untouched.
					MyAlertDialog(requireActivity()).showAlertWithOKAndCancel(
						"是否一键已读全部消息",
						MyAlertDialog.MyDialogCallback(onRight = {
							mMessageViewModel.clearAllUnreadCount()
						}), "温馨提示", "确定", "取消"
					)
				}

				override fun cancel() {
					val intent = Intent(requireActivity(), MessageSettingActivity::class.java)
					// startActivity runs only when activityMatch returns true. Otherwise the tap
					// does nothing.
					if (ForceUtils.activityMatch(intent)) {
						startActivity(intent)
					}
				}

				override fun cleanMessage() {
					//判断会话列表是否加载出来
					val list = HuanViewModelManager.huanQueViewModel.conversationListData.value
					// A null value means the list is still loading, and an empty one means nothing
					// can be cleaned. In both cases a toast is shown and the clean screen is not
					// opened.
					if(list == null){
						ToastUtils.show("会话列表加载中，请稍后")
						return
					}
					if(list.isEmpty()){
						ToastUtils.show("暂无可清理的会话")
						return
					}
					val intent = Intent(requireActivity(), CleanMessageOpActivity::class.java)
					if (ForceUtils.activityMatch(intent)) {
						startActivity(intent)
					}
				}


			})
			fragment.show(parentFragmentManager, "MessageOprationLeftFragment")
		}




		// The all-messages filter starts selected and highlighted, so a repeat tap on it is
		// ignored from the first frame.
		requireView().findViewById<TextView>(R.id.tv_fun_all)?.isSelected = true

		requireView().findViewById<TextView>(R.id.tv_fun_all)?.setTextColor(Color.parseColor("#FF8211"))

		requireView().findViewById<TextView>(R.id.tv_fun_all).onClickNew {

			// A tap on the filter that is already selected returns early, so the same query is not
			// run again.
			if (requireView().findViewById<TextView>(R.id.tv_fun_all)?.isSelected == true){
				return@onClickNew
			}

			// Every filter handler follows the same steps: reset all four, select and highlight
			// this one, run its MessageFragment query, then set the tv_message_type label. A new
			// filter button must also be added to clearSty.
			clearSty()
			requireView().findViewById<TextView>(R.id.tv_fun_all)?.isSelected = true
			requireView().findViewById<TextView>(R.id.tv_fun_all)?.setTextColor(Color.parseColor("#FF8211"))

			// mMessageFragment is lazy, so this call may be what finds or creates the chat page.
			mMessageFragment.searchLastTimeMessage()

			requireView().findViewById<TextView>(R.id.tv_message_type).text = "筛选"
		}
		requireView().findViewById<TextView>(R.id.tv_fun_reply).onClickNew {

			if (requireView().findViewById<TextView>(R.id.tv_fun_reply)?.isSelected == true){
				return@onClickNew
			}
			clearSty()
			requireView().findViewById<TextView>(R.id.tv_fun_reply)?.isSelected = true
			requireView().findViewById<TextView>(R.id.tv_fun_reply)?.setTextColor(Color.parseColor("#FF8211"))

			mMessageFragment.unrepliedMessage()

			requireView().findViewById<TextView>(R.id.tv_message_type).text = "待回复"
		}
		requireView().findViewById<TextView>(R.id.tv_fun_unread).onClickNew {

			if (requireView().findViewById<TextView>(R.id.tv_fun_unread)?.isSelected == true){
				return@onClickNew
			}

			clearSty()
			requireView().findViewById<TextView>(R.id.tv_fun_unread)?.isSelected = true
			requireView().findViewById<TextView>(R.id.tv_fun_unread)?.setTextColor(Color.parseColor("#FF8211"))

			mMessageFragment.unreadMessage()

			requireView().findViewById<TextView>(R.id.tv_message_type).text = "未读"
		}
		requireView().findViewById<TextView>(R.id.tv_tv_fun_animation).onClickNew {
			if (requireView().findViewById<TextView>(R.id.tv_tv_fun_animation)?.isSelected == true){
				return@onClickNew
			}

			clearSty()
			requireView().findViewById<TextView>(R.id.tv_tv_fun_animation)?.isSelected = true
			requireView().findViewById<TextView>(R.id.tv_tv_fun_animation)?.setTextColor(Color.parseColor("#FF8211"))

			mMessageFragment.intimacySortMessage()

			requireView().findViewById<TextView>(R.id.tv_message_type).text = "亲密"
		}
	}

	/**
	 * Resets all four filter buttons to unselected and white. A handler then marks exactly one as
	 * selected.
	 */
	fun clearSty(){
		requireView().findViewById<TextView>(R.id.tv_fun_all)?.isSelected = false
		requireView().findViewById<TextView>(R.id.tv_fun_reply)?.isSelected = false
		requireView().findViewById<TextView>(R.id.tv_fun_unread)?.isSelected = false
		requireView().findViewById<TextView>(R.id.tv_tv_fun_animation)?.isSelected = false

		requireView().findViewById<TextView>(R.id.tv_tv_fun_animation)?.setTextColor(Color.parseColor("#FFFFFF"))
		requireView().findViewById<TextView>(R.id.tv_fun_unread)?.setTextColor(Color.parseColor("#FFFFFF"))
		requireView().findViewById<TextView>(R.id.tv_fun_reply)?.setTextColor(Color.parseColor("#FFFFFF"))
		requireView().findViewById<TextView>(R.id.tv_fun_all)?.setTextColor(Color.parseColor("#FFFFFF"))
	}

	private fun initViewModel() {
		mMessageViewModel.callMarkFlag.observe(this) {

		}
		mMessageViewModel.contactsDotFlag.observe(this) {

		}


	}

	private fun initMagicIndicator() {
		mCommonNavigator = CommonNavigator(context).apply {
			scrollPivotX = 0.65f
		}
		mCommonNavigator.adapter = object : CommonNavigatorAdapter() {
			override fun getCount(): Int {
				return mTabTitles.size
			}

			override fun getTitleView(context: Context, index: Int): IPagerTitleView {
				logger.info("getTitleView：$index")

				// Normal and selected colours are both white, so only scale shows the current tab:
				// 1.2 for the current page and 0.8 for the others, matching minScale.
				return PagerTitleDotView(context).apply {
					val sptv = sptv
					minScale = 0.8f
					sptv.text = mTabTitles[index]
					sptv.textSize = 20f
					sptv.paint.isFakeBoldText = true
					sptv.setPadding(DensityHelper.dp2px(4), 0, DensityHelper.dp2px(4), 0)
					sptv.setNormalColor(ContextCompat.getColor(context, R.color.white))
					sptv.setSelectedColor(ContextCompat.getColor(context, R.color.white))

					setOnClickListener {
						// Tapping a title moves the pager. ViewPagerHelper.bind then feeds the
						// scroll back to the indicator.
						requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = index
					}

					if (requireView().findViewById<ViewPager>(R.id.view_pager).currentItem == index) {
						sptv.setTextColor(ContextCompat.getColor(context, R.color.white))
						scaleX = 1.2f
						scaleY = 1.2f
					} else {
						sptv.setTextColor(ContextCompat.getColor(context, R.color.white))
						scaleX = 0.8f
						scaleY = 0.8f
					}
				}
			}

			override fun getIndicator(context: Context): IPagerIndicator? {
				// With one title or none, no indicator is drawn. With three, a fixed 22×8 dp
				// drawable sits 1 dp off the bottom.
				if(mTabTitles.size <= 1){
					return null
				}
				return CommonPagerIndicator(context).apply {
					mode = LinePagerIndicator.MODE_EXACTLY
					drawableHeight = dp2pxf(8)
					drawableWidth = dp2pxf(22)
					yOffset = dp2pxf(1)
					// activity!! throws if the fragment is detached when the navigator builds its
					// indicator.
					indicatorDrawable =
						ResourcesCompat.getDrawable(activity!!.resources, R.mipmap.main_change, null)
				}

			}
		}
		requireView().findViewById<MagicIndicator>(R.id.magic_indicator).navigator = mCommonNavigator
		ViewPagerHelper.bind(requireView().findViewById<MagicIndicator>(R.id.magic_indicator), requireView().findViewById<ViewPager>(R.id.view_pager))
	}

	private fun initViewPager() {
		requireView().findViewById<ViewPager>(R.id.view_pager).adapter = mPagerAdapter
		// The limit is 3 with 3 pages, so every page is kept once created and is not destroyed
		// when the user swipes away.
		requireView().findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = mTabTitles.size

		requireView().findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
			override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

			}

			// Page 0 refreshes the chat room, shows the ll_shaixuan filter bar and hides
			// tv_line_temp. Pages 1 and 2 reverse that and load their own data.
			override fun onPageSelected(position: Int) {
				//切换到会话页面
				if(position == 0){
					mMessageViewModel.chatRoom()
				}

				when (position) {
					0 -> {
						val ll_shaixuan =
							requireView().findViewById<LinearLayout>(R.id.ll_shaixuan)
						ll_shaixuan.show()
						val tv_line_temp =
							requireView().findViewById<TextView>(R.id.tv_line_temp)
						tv_line_temp.hide()
					}
					1 -> {
						val ll_shaixuan =
							requireView().findViewById<LinearLayout>(R.id.ll_shaixuan)
						ll_shaixuan.hide()
						val tv_line_temp =
							requireView().findViewById<TextView>(R.id.tv_line_temp)
						tv_line_temp.show()


						// Loading is skipped when the contacts fragment is detached.
						if (mContactsFragment.isDetached.not()) {
							mContactsFragment.lazyLoadData()
						}
					}
					2 -> {
						val ll_shaixuan =
							requireView().findViewById<LinearLayout>(R.id.ll_shaixuan)
						ll_shaixuan.hide()
						val tv_line_temp =
							requireView().findViewById<TextView>(R.id.tv_line_temp)
						tv_line_temp.show()

						// The same detached check guards the call-records load.
						if (mCallRecordsFragment.isDetached.not()) {
							mCallRecordsFragment.loadData()
						}
					}

				}

			}

			override fun onPageScrollStateChanged(state: Int) {

			}

		})
		requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = 0
	}

	/**
	 * Showing the tab resumes the banner from the queue head. Hiding clears isVisibleTree before
	 * cancelling, because Animator.cancel also reports onAnimationEnd. That end on animator_ll
	 * starts a fresh animator_tv, which the following cancel stops, and its own end then finds
	 * isVisibleTree false and does not chain.
	 */
	override fun onHiddenChanged(hidden: Boolean) {
		super.onHiddenChanged(hidden)

		if (hidden.not()) {
			mMessageFragment.startShowFunction()
			isVisibleTree = true
			if (mHuanQueViewModel.list.isNotEmpty()) {
				val data = mHuanQueViewModel.list.getOrNull(0)
				if (data != null) {
					startAnimation(data)
				}
			}
		} else {
			mMessageFragment.hideShowFunction()
			isVisibleTree = false
			requireView().findViewById<ConstraintLayout>(R.id.cl_message_al)?.hide()
			animator_ll?.pause()
			animator_ll?.cancel()
			animator_tv?.pause()
			animator_tv?.cancel()

			animator_ll?.removeAllListeners()
			animator_tv?.removeAllListeners()

		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun loginChange(event: LoveCertEvent) {
		if (requireView().findViewById<ConstraintLayout>(R.id.cl_message_al).isVisible()) {
			return
		}

		if (mHuanQueViewModel.list.isNotEmpty() && isVisibleTree) {
			val data = mHuanQueViewModel.list.getOrNull(0)
			if (data != null) {
				startAnimation(data)
			}
		}
	}


	/**
	 * Same teardown as hiding. The tv animator cancelled last is the one created when
	 * animator_ll's cancel reported its end. It does not chain, because isVisibleTree is already
	 * false.
	 */
	override fun onPause() {
		super.onPause()
		isVisibleTree = false
		requireView().findViewById<ConstraintLayout>(R.id.cl_message_al)?.hide()
		animator_tv?.pause()
		animator_ll?.pause()
		animator_ll?.cancel()
		animator_tv?.cancel()
		animator_tv?.removeAllListeners()
		animator_ll?.removeAllListeners()
	}

	override fun onResume() {
		super.onResume()
		// A hidden tab resumes with the app but shows no banner until it is shown again.
		isVisibleTree = !isHidden
		if (isVisibleTree && mHuanQueViewModel.list.isNotEmpty()) {
			val data = mHuanQueViewModel.list.getOrNull(0)

			if (data != null) {
				startAnimation(data)
			}


		}
	}

	/**
	 * Each start replaces these fields, so they hold only the latest animator of each stage.
	 * onPause and onHiddenChanged stop only those.
	 */
	var animator_ll: ValueAnimator? = null
	var animator_tv: ValueAnimator? = null

	/**
	 * Values run from -1400 to 0 over 7000 ms and x is set to minus the value. The container
	 * therefore slides linearly from x=1400 to x=0, about 0.2 px per ms.
	 */
	fun startAnimation(data: LoveCertBean) {
		animator_ll = ValueAnimator.ofFloat(-1400f, 0f)
		val interpolator = LinearInterpolator()
		val to = requireView().findViewById<TextView>(R.id.tv_msg_1)
		// The previous text scroll left tv_msg_1 at x=-1200, so it is put back at 0 before the
		// container slides in.
		to?.x = 0f
		animator_ll?.interpolator = interpolator
		animator_ll?.duration = 7000
		animator_ll?.addUpdateListener {
			val cl_message_al = requireView().findViewById<ConstraintLayout>(R.id.cl_message_al)
			cl_message_al?.x = -(it.animatedValue as Float)
		}
		animator_ll?.addListener(object : Animator.AnimatorListener {
			override fun onAnimationStart(animation: Animator) {
				val cl_message_al = requireView().findViewById<ConstraintLayout>(R.id.cl_message_al)
				cl_message_al?.show()
				// The item is removed when its animation starts, not when it ends. A restart from
				// the queue head after a cancel will not replay it.
				mHuanQueViewModel.list.remove(data)

				requireView().findViewById<TextView>(R.id.tv_msg_1).text = data.headline
				GlideUtil.loadCircular(requireActivity(),data.headPic1,requireView().findViewById<ImageView>(R.id.iv_left_pmd))
				GlideUtil.loadCircular(requireActivity(),data.headPic2,requireView().findViewById<ImageView>(R.id.iv_right_pmd))
			}

			// A finished slide-in, or a cancel, which Animator also reports as an end, chains the
			// text scroll.
			override fun onAnimationEnd(animation: Animator) {
				startAnimation_tv()
			}

			// A cancelled slide-in hides the container at once.
			override fun onAnimationCancel(animation: Animator) {
				val cl_message_al = requireView().findViewById<ConstraintLayout>(R.id.cl_message_al)
				cl_message_al?.hide()
			}

			override fun onAnimationRepeat(animation: Animator) {

			}
		})
		animator_ll?.start()
	}

	fun startAnimation_tv() {
		// Moves tv_msg_1 linearly from x=0 to x=-1200 over 6000 ms, i.e. 0.2 px per ms.
		animator_tv = ValueAnimator.ofFloat(0f, 1200f)
		val interpolator = LinearInterpolator()
		animator_tv?.interpolator = interpolator
		animator_tv?.duration = 6000
		animator_tv?.addUpdateListener {
			val to = requireView().findViewById<TextView>(R.id.tv_msg_1)
			to?.x = -(it.animatedValue as Float)
		}
		animator_tv?.addListener(object : Animator.AnimatorListener {
			override fun onAnimationStart(animation: Animator) {

			}

			// Hides the banner, then plays the new queue head if the tab is still visible. The
			// chain loops until the queue is empty or visibility drops.
			override fun onAnimationEnd(animation: Animator) {
				val cl_message_al = requireView().findViewById<ConstraintLayout>(R.id.cl_message_al)
				cl_message_al?.hide()


				// 在活动页面中  获取缓存的数据  然后加载开始动画，
				if (mHuanQueViewModel.list.isNotEmpty() && isVisibleTree) {
					val data = mHuanQueViewModel.list.getOrNull(0)
					if (data != null) {
						startAnimation(data)
					}
				}

			}

			// A cancelled text scroll also hides the container, so no half-scrolled banner stays
			// on screen.
			override fun onAnimationCancel(animation: Animator) {
				val cl_message_al = requireView().findViewById<ConstraintLayout>(R.id.cl_message_al)
				cl_message_al?.hide()
			}

			override fun onAnimationRepeat(animation: Animator) {

			}
		})
		animator_tv?.start()
	}

	override fun lazyLoadData() {
	}

	override fun isRegisterEventBus(): Boolean {
		return true
	}
}

/*
 * Shows recommended items in a two-column grid, loads them page by page through the view model,
 * and autoplays one item's video once the list settles. Results from `dataList` reach
 * `renderHotData`, which fills the adapter and picks a starting index in `currentMiddle`. Each
 * time scrolling stops, that index is recomputed and `startPlayMidVideo` moves forward from it to
 * the first `EldUserInfo` row, then hands that row's container to `VideoPlayerManager`.
 * `currentPlayView` tracks the playing container, and pause or hide events stop playback. One
 * shared handler holds delayed play requests, and `onDestroyView` clears them.
 */
package com.bridedor.qiantian.core.ui.main.eldhome

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bridedor.qiantian.base.BaseVMFragment
import com.bridedor.qiantian.base.dialog.CommonDialogFragment
import com.bridedor.qiantian.basic.NetState
import com.bridedor.qiantian.basic.NetStateType
import com.bridedor.qiantian.basic.QueryType
import com.bridedor.qiantian.basic.RootListData
import com.bridedor.qiantian.bean.beans.EldUserInfo
import com.bridedor.qiantian.bean.beans.MultiBean
import com.bridedor.qiantian.bean.beans.PagerTab
import com.bridedor.qiantian.constant.IntentParamKey
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.core.adapter.EldRecommendAdapter
import com.bridedor.qiantian.core.manager.VideoPlayerManager
import com.bridedor.qiantian.core.ui.homepage.HomePageActivity
import com.bridedor.qiantian.core.ui.publish.PublishVideoActivity
import com.bridedor.qiantian.core.viewmodel.MainConnectViewModel
import com.bridedor.qiantian.helper.MixedHelper
import com.bridedor.qiantian.helper.StringHelper
import com.bridedor.qiantian.suger.dp2px
import com.bridedor.qiantian.suger.hide
import com.bridedor.qiantian.suger.onAdapterChildClickNew
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.suger.show
import com.bridedor.qiantian.ui.fragment.CallPriceFragment
import com.bridedor.qiantian.utils.ScreenUtils
import com.bridedor.qiantian.utils.SessionUtils
import com.bridedor.qiantian.utils.ToastUtils
import com.bridedor.qiantian.widgets.recycler.decoration.GridLayoutSpaceItemDecoration2
import com.bridedor.qiantian.widgets.refreshlayout.VpSwipeRefreshLayout
import com.bridedor.qiantian.widgets.statepage.StatePageView
import com.luck.picture.lib.tools.StatusBarUtil
import kotlin.random.Random
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.topPadding

class RecommendTabFragment : BaseVMFragment<RecommendTabViewModel>() {
    /**
     * Scoped to the host activity, so a filter result saved elsewhere in that activity reaches
     * this fragment through `saveFilterResult` and triggers a refresh.
     */
    private val mMainConnectViewModel by activityViewModels<MainConnectViewModel>()
    private val authorAdapter = EldRecommendAdapter()
    /**
     * Container of the item whose video was last started successfully. It is set only when
     * `startPlay` returns true and is reset to null in `removeItemPlay`.
     */
    private var currentPlayView: View? = null
    var guideView: View? = null

    /**
     * Adapter position where the search for a playable item starts. A value of -1 means nothing to
     * play, and `startPlayMidVideo` then returns at once.
     */
    private var currentMiddle = -1

    override fun getLayoutId(): Int = R.layout.fragment_recommend_tab

    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
        // The tab comes from the arguments written by `newInstance`, and in this class it is used
        // only in log messages.
        currentTab = arguments?.getParcelable<PagerTab>(IntentParamKey.TAB_TYPE.name)

        // Each state page gets the full screen height, so the empty, loading and error views fill
        // the screen inside the nested scroll view.
        requireView().findViewById<StatePageView>(R.id.state_pager_view).emptyView.layoutParams.height = ScreenUtils.getScreenHeight()
        requireView().findViewById<StatePageView>(R.id.state_pager_view).loadingView.layoutParams.height = ScreenUtils.getScreenHeight()
        requireView().findViewById<StatePageView>(R.id.state_pager_view).errorView.layoutParams.height = ScreenUtils.getScreenHeight()
        // Top padding equal to the status bar height keeps the content below the status bar.
        requireView().findViewById<FrameLayout>(R.id.fl_container).topPadding = StatusBarUtil.getStatusBarHeight(requireContext())

        // Two columns match the span lookup below, where a span of 2 fills a whole row.
        requireView().findViewById<RecyclerView>(R.id.authorList).layoutManager = GridLayoutManager(requireContext(), 2)
        initViewModel()
        // Stops any fling before asking for the next page. The page arrives through the `dataList`
        // observer and is appended in `renderHotData`.
        authorAdapter.loadMoreModule.setOnLoadMoreListener {
            logger.info(" authorList.stopScroll()")
            requireView().findViewById<RecyclerView>(R.id.authorList)?.stopScroll()
            logger.info("authorAdapter loadMoreModule 加载更多")
            mViewModel.queryRecommendData(QueryType.LOAD_MORE)
        }

        // viewType 为 2 的条目占满两列
        authorAdapter.setGridSpanSizeLookup { gridLayoutManager, viewType, position ->
            if (viewType == 2) {
                2
            } else 1
        }
        requireView().findViewById<RecyclerView>(R.id.authorList).adapter = authorAdapter
        requireView().findViewById<RecyclerView>(R.id.authorList)
            .addItemDecoration(GridLayoutSpaceItemDecoration2(dp2px(5)))

        // Only `EldUserInfo` items open a home page, and clicks on other content types do nothing.
        authorAdapter.setOnItemClickListener { _, _, position ->
            authorAdapter.getItemOrNull(position)?.let {
                val content = it.content
                if (content is EldUserInfo) {
                    HomePageActivity.newInstance(requireActivity(), content.userId)
                }
            }
        }

        onAdapterChildClickNew(authorAdapter, { _, itemChild, position ->
            when (itemChild.id) {
                R.id.iv_play_call -> {
                    authorAdapter.getItemOrNull(position)?.let {
                        val content = it.content
                        // The call-price dialog is not offered when the item is the signed-in
                        // user.
                        if (content is EldUserInfo && content.userId != SessionUtils.userId) {
                            CallPriceFragment.newInstance(true, content.userId, "Recommend")
                                .show(requireActivity(), "CallAttentionFragment")
                        }
                    }
                }
            }
        })
        // A pull-to-refresh result comes back through the `dataList` observer, which turns off the
        // refreshing indicator.
        requireView().findViewById<VpSwipeRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener {
            mViewModel.queryRecommendData(QueryType.REFRESH)
        }
        MixedHelper.setSwipeRefreshStyle(requireView().findViewById<VpSwipeRefreshLayout>(R.id.mRefreshLayout))

    }

    override fun initEvents(rootView: View) {
        super.initEvents(rootView)

        requireView().findViewById<RecyclerView>(R.id.authorList).addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
            }

            override fun onChildViewDetachedFromWindow(view: View) {
            }
        })
        requireView().findViewById<RecyclerView>(R.id.authorList).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Once scrolling stops, the play index is set near the middle of the visible
                // range. For example, with first 4 and last 9 the midpoint is 6: after an upward
                // scroll it becomes 6 or 5, and otherwise it becomes 7.
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    val layoutManager = recyclerView.layoutManager
                    val gridLayoutManager = layoutManager as GridLayoutManager
                    //获取第一个和最后一个显示的item的position
                    val firstItemPosition = gridLayoutManager.findFirstVisibleItemPosition()
                    val lastItemPosition = gridLayoutManager.findLastVisibleItemPosition()
                    // A random offset of 0 or 1 only affects the index chosen after an upward
                    // scroll.
                    val startOffset = if (Random.nextBoolean()) 1 else 0
                    currentMiddle = if (isUp)
                        (firstItemPosition + lastItemPosition) / 2 - startOffset
                    else (firstItemPosition + lastItemPosition) / 2 + 1
                    startPlayMidVideo()

                }
            }

            // True when the last scroll delta was negative, meaning the list moved toward its
            // start.
            private var isUp = false
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isUp = dy < 0

                // `getLocalVisibleRect` gives the visible part of the playing container. For
                // example, with a height of 400, a visible top above 200 while scrolling forward
                // means more than half is hidden, so playback is dropped.
                if (currentPlayView != null) {
                    val scrollBounds = Rect()
                    currentPlayView?.getLocalVisibleRect(scrollBounds)
                    if (dy > 0) {
                        //向上滚出一半
                        if (scrollBounds.top > currentPlayView!!.height / 2) {
                            logger.info("向上已出一半")
                            removeItemPlay(currentPlayView!!)
                        }
                    } else if (dy < 0) {
                        //向下滚出一半
                        if (scrollBounds.bottom < currentPlayView!!.height / 2) {
                            logger.info("向下已出一半")
                            removeItemPlay(currentPlayView!!)
                        }
                    }
                }

            }
        })

        // Opening the publish screen requires the verification checks in `checkReal`.
        requireView().findViewById<TextView>(R.id.tv_go_to_video).onClickNew {
            checkReal {
                requireActivity().startActivity<PublishVideoActivity>()
            }
        }

    }


    /**
     * Does nothing until `baseData` has loaded. It runs `success` only when both `headRealPeople`
     * and `realName` are true, and otherwise offers a dialog whose confirm button routes to the
     * edit-info screen.
     */
    private fun checkReal(success: () -> Unit) {
        val baseInfo = mViewModel.baseData.value
        if (baseInfo == null) {
            return
        }
        if (baseInfo.headRealPeople && baseInfo.realName) {
            success()
        } else {
            CommonDialogFragment.create(
                title = "提示",
                content = "完成真人认证和实名认证才可申请该权限，是否前往认证？",
                confirmText = "前往认证",
                cancelText = "取消",
                callback = CommonDialogFragment.Callback(
                    onConfirm = {
                        ARouter.getInstance().build("/core/activity/EditInfoActivity")
                            .navigation(requireContext())
                    }
                )
            ).show(requireActivity(), "CommonDialogFragment")
        }

    }


    /**
     * Playback stops and the reference is cleared only when the view carries a tag. Otherwise
     * `currentPlayView` keeps its value.
     */
    private fun removeItemPlay(view: View) {

        if (view.tag != null) {
            VideoPlayerManager.stopPlay()
            currentPlayView = null
        }
    }

    /**
     * Plays only while the fragment is resumed. If the chosen row has no view holder, for example
     * because it is off screen, or has no `program_container` view, nothing starts.
     */
    private fun startPlayMidVideo() {
        if (currentMiddle == -1) {
            return
        }
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            return
        }

        val fitPosition = getFitPosition()

        logger.info("startPlayMidVideo:$fitPosition  currentMiddle=$currentMiddle")
        val multiBean = authorAdapter.getItemOrNull(fitPosition)
        val multiContent = multiBean?.content

        val baseViewHolder = requireView().findViewById<RecyclerView>(R.id.authorList)
            .findViewHolderForAdapterPosition(fitPosition) as? BaseViewHolder


        if (multiContent is EldUserInfo && baseViewHolder != null) {
            val videoUrl = StringHelper.getOssVideoUrl(multiContent.videoUrl)
            val content = baseViewHolder.getViewOrNull<FrameLayout>(R.id.program_container) ?: return
            // `currentPlayView` is recorded only when the manager reports that playback started.
            if (VideoPlayerManager.startPlay(videoUrl, content)) {
                currentPlayView = content
            }
        }
    }

    /**
     * Walks forward from `currentMiddle` until it finds an `EldUserInfo` item or `getItemOrNull`
     * returns null. For example, if items 3 and 4 are other content and item 5 is a user, a start
     * of 3 returns 5. If no user item follows, the first index whose item lookup is null is
     * returned. The local copy shadows the field, so the field itself is left unchanged.
     */
    private fun getFitPosition(): Int {

        var searching = true
        var currentMiddle = this.currentMiddle
        while (searching) {
            val multiBean = authorAdapter.getItemOrNull(currentMiddle)
            if (multiBean == null) {
                searching = false
            } else if (multiBean.content is EldUserInfo) {
                searching = false
            } else {
                searching = true
            }
            if (searching) {
                currentMiddle += 1
            }
        }
        return currentMiddle

    }

    /**
     * When `onRecommend` is true, resuming calls `initGuideView` and schedules a play attempt 100
     * ms later through `delayToPlay`.
     */
    override fun onResume() {
        logger.info("onResume =${currentTab?.typeName}")
        super.onResume()
        if (mViewModel.baseData.value?.onRecommend == true) {
            initGuideView()
        }

        delayToPlay(Runnable {
            startPlayMidVideo()
        }, 100)
    }


    /**
     * The latest runnable passed to `delayToPlay`, kept so the next call can cancel it and only
     * the newest request runs.
     */
    var runnablePlay: Runnable? = null
    /**
     * Created together with the fragment, so it posts to the looper of the thread that built the
     * fragment.
     */
    val handler = Handler()
    private fun delayToPlay(runnable: Runnable, during: Long) {
        if (runnablePlay != null) {
            handler.removeCallbacks(runnablePlay!!)
        }
        runnablePlay = runnable
        // Two quick calls within 100 ms therefore lead to one `startPlayMidVideo` run.
        handler.postDelayed(runnable, during)
    }

    /**
     * Playback stops but `currentPlayView` is kept. The next `onResume` runs the search again from
     * `currentMiddle`.
     */
    override fun onPause() {
        logger.info("onPause =${currentTab?.typeName}")
        super.onPause()
        if (currentPlayView != null) {
            VideoPlayerManager.stopPlay()
        }
    }

    /**
     * Removes pending play runnables so none of them calls `requireView` after the view is gone.
     */
    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * When the parent is shown again, playback restarts, although `startPlayMidVideo` still
     * returns early unless the fragment is resumed.
     */
    override fun onParentHiddenChanged(hide: Boolean) {
        logger.info("当前的界面开始显隐=${currentTab?.typeName} hide=$hide")
        if (hide) {
            if (currentPlayView != null) {
                VideoPlayerManager.stopPlay()
            }
        } else {
            startPlayMidVideo()
        }
    }

    /**
     * Same stop and restart rules as `onParentHiddenChanged`, but applied to this fragment's own
     * hidden state.
     */
    override fun onHiddenChanged(hide: Boolean) {
        logger.info("onHiddenChanged=$hide")
        super.onHiddenChanged(hide)
        if (hide) {
            if (currentPlayView != null) {
                VideoPlayerManager.stopPlay()
            }
        } else {
            startPlayMidVideo()
        }
    }

    /**
     * The first page is requested with `INIT`, and `showLoadState` shows the loading page while it
     * loads.
     */
    override fun lazyLoadData() {
        mViewModel.queryRecommendData(QueryType.INIT)
    }


    private fun initViewModel() {
        // The refreshing indicator is turned off for every emitted state, not only for success or
        // error.
        mViewModel.dataList.observe(this, Observer {
            if (it.state == NetStateType.SUCCESS) {
                renderHotData(it.requireT())
            } else if (it.state == NetStateType.ERROR) {
                loadDataFail(it.isRefresh)
            }
            requireView().findViewById<VpSwipeRefreshLayout>(R.id.mRefreshLayout).isRefreshing = false
        })
        // The publish button and its shadow are shown only while `onRecommend` is true, and the
        // button's label comes from `onRecommendText`.
        mViewModel.baseData.observe(this, Observer {
            if (it != null) {
                if (it.onRecommend) {
                    requireView().findViewById<TextView>(R.id.tv_go_to_video).show()
                    requireView().findViewById<View>(R.id.bottom_shadow).show()
                    requireView().findViewById<TextView>(R.id.tv_go_to_video).text = it.onRecommendText
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        initGuideView()
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.tv_go_to_video).hide()
                    requireView().findViewById<View>(R.id.bottom_shadow).hide()
                }
            }

        })
        mMainConnectViewModel.saveFilterResult.observe(this, Observer {
            // Only an explicit true refreshes the list, while null and false are ignored.
            if (it != null && it) {
                mViewModel.queryRecommendData(QueryType.REFRESH)
            }
        })
    }

    /**
     * A failed pull or initial load shows a toast, while a failed page load marks load-more as
     * failed in the adapter.
     */
    private fun loadDataFail(pull: Boolean) {
        if (pull) {
            ToastUtils.showCenter("网络异常")
        } else {
            authorAdapter.loadMoreModule.loadMoreFail()
        }
    }


    /**
     * A pull result replaces the list, stops any video and picks a start index. With 10 items it
     * is 2 or 3, with 3 items it is 2, with 2 items 1, with 1 item 0, and with none -1. Other
     * results are appended without changing the index.
     */
    private fun renderHotData(listData: RootListData<MultiBean>) {
        if (listData.isPull) {
            authorAdapter.setList(listData.list)
            VideoPlayerManager.stopPlay()
            currentMiddle = if (listData.list.size >= 4) {
                if (Random.nextBoolean()) 2
                else 3
            } else if (listData.list.size < 3) {
                if (listData.list.size > 0) listData.list.size - 1
                else -1
            } else 2

            delayToPlay(Runnable {
                startPlayMidVideo()
            }, 100)

        } else {
            authorAdapter.addData(listData.list)
        }
        // A page flagged `hasMore` that arrives empty is still treated as the end, so load-more
        // stops.
        if (listData.hasMore) {
            if (listData.list.isEmpty()) {
                authorAdapter.loadMoreModule.loadMoreEnd()
            } else {
                authorAdapter.loadMoreModule.loadMoreComplete()
            }

        } else {
            authorAdapter.loadMoreModule.loadMoreEnd()
        }
        // When the adapter holds no data, the refresh layout is swapped for the empty state page.
        if (authorAdapter.data.isEmpty()) {
            requireView().findViewById<VpSwipeRefreshLayout>(R.id.mRefreshLayout).hide()
            requireView().findViewById<NestedScrollView>(R.id.nsc_state).show()
            requireView().findViewById<StatePageView>(R.id.state_pager_view).showEmpty(text = "暂无数据")
        } else {
            requireView().findViewById<VpSwipeRefreshLayout>(R.id.mRefreshLayout).show()
            requireView().findViewById<NestedScrollView>(R.id.nsc_state).hide()
        }
    }

    /**
     * Acts only while resumed. The refresh is posted 100 ms after jumping to the top.
     */
    fun scrollToTopAndRefresh() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            requireView().findViewById<RecyclerView>(R.id.authorList)?.scrollToPosition(0)
            requireView().findViewById<RecyclerView>(R.id.authorList)?.postDelayed({
                mViewModel.queryRecommendData(QueryType.REFRESH)
            }, 100)
        }
    }

    private fun initGuideView() {
    }

    /**
     * `SUCCESS` shows only the refresh layout, and `renderHotData` decides whether the state page
     * stays visible. The error page's retry repeats the `INIT` query.
     */
    override fun showLoadState(state: NetState) {
        when (state.state) {
            NetStateType.SUCCESS -> {
                requireView().findViewById<VpSwipeRefreshLayout>(R.id.mRefreshLayout).show()
            }
            NetStateType.LOADING -> {
                requireView().findViewById<VpSwipeRefreshLayout>(R.id.mRefreshLayout).hide()
                requireView().findViewById<NestedScrollView>(R.id.nsc_state).show()
                requireView().findViewById<StatePageView>(R.id.state_pager_view).showLoading()
            }
            NetStateType.ERROR, NetStateType.NETWORK_ERROR -> {
                requireView().findViewById<NestedScrollView>(R.id.nsc_state).show()
                requireView().findViewById<StatePageView>(R.id.state_pager_view).showError(
                    retry = true,
                    clickListener = { v ->
                        mViewModel.queryRecommendData(QueryType.INIT)
                    }
                )
            }
        }
    }


    /**
     * Read from the arguments in `initViews`, and null if none were given.
     */
    private var currentTab: PagerTab? = null

    companion object {
        /**
         * Stores the tab under the `TAB_TYPE` key name, which `initViews` reads back.
         */
        fun newInstance(pagerTab: PagerTab): RecommendTabFragment {
            val recommendTabFragment = RecommendTabFragment()
            val param = Bundle()
            param.putParcelable(IntentParamKey.TAB_TYPE.name, pagerTab)
            recommendTabFragment.arguments = param
            return recommendTabFragment
        }
    }

}

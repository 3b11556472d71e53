/*
 * Shows the recommended videos in a two-column grid and pages them in through VideoViewModel.
 * lazyLoadData asks for the first page, the adapter's load-more listener asks for the next one,
 * and scrollToTopAndRefresh asks for page one again. Every answer comes back through dataList,
 * whose observer replaces the list for a first page and appends otherwise. A click on a video
 * card's child view opens the uploader's home page.
 */
package com.bridedor.qiantian.core.ui.video

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridedor.qiantian.base.BaseVMFragment
import com.bridedor.qiantian.basic.NetState
import com.bridedor.qiantian.basic.NetStateType
import com.bridedor.qiantian.basic.QueryType
import com.bridedor.qiantian.bean.beans.PagerTab
import com.bridedor.qiantian.bean.beans.SingleVideo
import com.bridedor.qiantian.constant.IntentParamKey
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.core.adapter.VideoAdapter
import com.bridedor.qiantian.core.ui.homepage.HomePageActivity
import com.bridedor.qiantian.suger.onAdapterChildClickNew
import com.bridedor.qiantian.utils.ToastUtils

/**
 * The recommended video grid of the Video tab: two columns, banner rows across both, more pages
 * loaded at the end; a card's play button opens that user's page.
 */
class VideoFragment : BaseVMFragment<VideoViewModel>() {
    /**
     * Public and created with the fragment, so the adapter lives as long as the fragment instance,
     * not just as long as its view.
     */
    val videoAdapter = VideoAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_video

    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
        val list = rootView.findViewById<RecyclerView>(R.id.rv_video)
        list.layoutManager = GridLayoutManager(requireContext(), 2)
        // View type 2 is the banner row that VideoViewModel builds from ads, so it spans both
        // columns. Every other type takes one of the two columns.
        videoAdapter.setGridSpanSizeLookup { _, viewType, _ -> if (viewType == 2) 2 else 1 }
        // Reaching the end of the list asks for the page after the last loaded one. The observer
        // below ends the load-more state.
        videoAdapter.loadMoreModule.setOnLoadMoreListener { mViewModel.queryRecommendData(QueryType.LOAD_MORE) }
        list.adapter = videoAdapter
        // Banner rows carry ads rather than a SingleVideo, so the cast yields null and a click on
        // them does nothing. A position outside the list also does nothing.
        videoAdapter.onAdapterChildClickNew { _, _, position ->
            (videoAdapter.getItemOrNull(position)?.content as? SingleVideo)?.let {
                HomePageActivity.newInstance(requireActivity(), it.userId)
            }
        }
        // Each posted ReactiveData is either a loaded page or a failure, and the branches below
        // decide how the list and its load-more footer react.
        mViewModel.dataList.observe(viewLifecycleOwner) {
            if (it.state == NetStateType.SUCCESS) {
                val data = it.requireT()
                // isPull is true for page one (INIT or REFRESH), so the list is replaced. Later
                // pages are appended.
                if (data.isPull) videoAdapter.setList(data.list) else videoAdapter.addData(data.list)
                // loadMoreEnd stops further load-more calls once the server reports no more pages.
                // loadMoreComplete re-arms the listener.
                if (data.hasMore) videoAdapter.loadMoreModule.loadMoreComplete() else videoAdapter.loadMoreModule.loadMoreEnd()
            } else if (it.isRefresh) {
                // A failure flagged as a refresh shows a centred toast and keeps the list as it
                // was.
                ToastUtils.showCenter("网络异常")
            } else {
                // Any other failure shows the load-more failure state. The view model's page
                // number was not advanced, so a retry asks for the same page.
                videoAdapter.loadMoreModule.loadMoreFail()
            }
        }
    }

    /**
     * Runs when the fragment is first shown. INIT always asks for page one.
     */
    override fun lazyLoadData() {
        mViewModel.queryRecommendData(QueryType.INIT)
    }

    /**
     * Load state is not shown here, because dataList's observer handles both success and failure.
     */
    override fun showLoadState(state: NetState) {}

    /**
     * Does nothing unless the fragment is resumed, which also means its view exists for
     * requireView. When resumed, it scrolls to the first row and reloads page one, whose answer
     * replaces the list.
     */
    fun scrollToTopAndRefresh() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            requireView().findViewById<RecyclerView>(R.id.rv_video).scrollToPosition(0)
            mViewModel.queryRecommendData(QueryType.REFRESH)
        }
    }

    companion object {
        /**
         * Keeps the tab as a parcelable argument under the name of IntentParamKey.TAB_TYPE.
         */
        fun newInstance(tab: PagerTab) = VideoFragment().apply {
            arguments = Bundle().apply { putParcelable(IntentParamKey.TAB_TYPE.name, tab) }
        }
    }
}

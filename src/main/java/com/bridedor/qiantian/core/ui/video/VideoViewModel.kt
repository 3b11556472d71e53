/*
 * Loads the Video tab's recommended list page by page, plus the user's verification state, and
 * posts both to LiveData that the fragment observes. Each query runs in viewModelScope through
 * request, whose second lambda handles failures. page records the last page that loaded, so only a
 * success moves it.
 */
package com.bridedor.qiantian.core.ui.video

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bridedor.qiantian.basic.NetStateType
import com.bridedor.qiantian.basic.QueryType
import com.bridedor.qiantian.basic.ReactiveData
import com.bridedor.qiantian.basic.RootListData
import com.bridedor.qiantian.bean.beans.AllAuthResult
import com.bridedor.qiantian.bean.beans.MultiBean
import com.bridedor.qiantian.bean.forms.RecommendVideoForm
import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.net.services.VideoService
import com.bridedor.qiantian.suger.dataConvert
import com.bridedor.qiantian.suger.request
import com.bridedor.qiantian.utils.ToastUtils
import com.bridedor.qiantian.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

/**
 * The Video tab: the verification check before publishing and the recommended videos, page by page.
 */
class VideoViewModel : BaseViewModel() {
    /**
     * Created on first use and then reused for every call.
     */
    private val service by lazy { Requests.create(VideoService::class.java) }
    /**
     * Set only after a page loads, so a failed load-more leaves it where it was.
     */
    private var page = 1

    val userInfoAllAuthResultData = MutableLiveData<AllAuthResult>()
    val dataList = MutableLiveData<ReactiveData<RootListData<MultiBean>>>()

    fun checkUserInfoAllAuth() = viewModelScope.launch {
        // Success posts the result. Failure only shows a toast and leaves the LiveData unchanged.
        request({ userInfoAllAuthResultData.value = service.checkUserInfoAllAuth().dataConvert() }, { ToastUtils.show(it.message) })
    }

    /**
     * Banner rows carry their ads as AdInfoBean objects, which the adapter reads back.
     */
    fun queryRecommendData(type: QueryType) = viewModelScope.launch {
        // Load-more asks for the page after the last loaded one, while INIT and REFRESH always ask
        // for page 1. With page at 3, load-more asks for 4, and a refresh asks for 1 and resets
        // page to 1 on success.
        val next = if (type == QueryType.LOAD_MORE) page + 1 else 1
        request({
            val data = service.recommendVideos(RecommendVideoForm(next)).dataConvert()
            page = next
            // Type-2 rows get their ad list as content, or an empty list when it is null. Other
            // rows get their video, which VideoFragment's click handler reads back as a
            // SingleVideo.
            val rows = data.list.map { MultiBean(it.itemType, if (it.itemType == 2) it.ads.orEmpty() else it.video) }
            // The first flag marks page 1, which tells the fragment to replace the list instead of
            // appending to it.
            dataList.value = ReactiveData(RootListData(next == 1, rows, data.hasMore), NetStateType.SUCCESS, null, next == 1)
        }, { dataList.value = ReactiveData(null, NetStateType.ERROR, null, next == 1) })
    }
}

/*
 * Loads the recommend feed for one home page. queryRecommendData fetches pages from HomeService
 * and posts each outcome, with its refresh flag, to dataList; the header data goes to baseData.
 */
package com.bridedor.qiantian.core.ui.main.eldhome

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bridedor.qiantian.basic.BusiException
import com.bridedor.qiantian.basic.NetStateType
import com.bridedor.qiantian.basic.QueryType
import com.bridedor.qiantian.basic.ReactiveData
import com.bridedor.qiantian.basic.RootListData
import com.bridedor.qiantian.bean.beans.MultiBean
import com.bridedor.qiantian.bean.beans.RecommendBaseInfo
import com.bridedor.qiantian.bean.forms.EmptyForm
import com.bridedor.qiantian.bean.forms.PageForm
import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.net.services.HomeService
import com.bridedor.qiantian.suger.dataConvert
import com.bridedor.qiantian.suger.request
import com.bridedor.qiantian.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

class RecommendTabViewModel : BaseViewModel() {
    private val homeService by lazy { Requests.create(HomeService::class.java) }
    val dataList = MutableLiveData<ReactiveData<RootListData<MultiBean>>>()
    val baseData = MutableLiveData<RecommendBaseInfo?>()

    /**
     * The last page loaded.
     */
    private var page = 0

    /**
     * INIT (with the load state) and REFRESH load the base data and page 1; LOAD_MORE the page
     * after the last one loaded. isRefresh of the result is false only for LOAD_MORE.
     */
    fun queryRecommendData(type: QueryType) = viewModelScope.launch {
        val refresh = type != QueryType.LOAD_MORE
        // Example: after pages 1 and 2 have loaded, page is 2, so LOAD_MORE asks for page 3. Any
        // other type restarts at page 1.
        val next = if (refresh) 1 else page + 1
        request({
            // Base data is fetched first, so if that call fails the list is never requested. If
            // the list call fails instead, baseData already holds the new value.
            if (refresh) baseData.value = homeService.recommendBase(EmptyForm()).dataConvert()
            val result = homeService.recommendList(PageForm(next)).dataConvert()
            // page moves only after the list call succeeds, so a failed LOAD_MORE asks for the
            // same page again next time.
            page = next
            // Rows of itemType 2 carry the ads payload; every other type carries the user payload.
            val rows = result.list.map { MultiBean(it.itemType, if (it.itemType == 2) it.ads else it.user) }
            dataList.value = ReactiveData(RootListData(refresh, rows, result.hasMore), NetStateType.SUCCESS, null, refresh)
        }, {
            // Errors other than BusiException are wrapped with code -1 and their message, so
            // observers only ever see one error type.
            val error = it as? BusiException ?: BusiException(-1, it.message)
            dataList.value = ReactiveData(null, NetStateType.ERROR, error, refresh)
        }, type == QueryType.INIT)
    }
}

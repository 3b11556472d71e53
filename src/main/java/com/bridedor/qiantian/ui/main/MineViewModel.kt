package com.bridedor.qiantian.ui.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bridedor.qiantian.basic.QueryType
import com.bridedor.qiantian.basic.ReactiveData
import com.bridedor.qiantian.bean.beans.UserDetailInfo
import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.net.services.MineService
import com.bridedor.qiantian.suger.convertError
import com.bridedor.qiantian.suger.convertRtData
import com.bridedor.qiantian.suger.dataConvert
import com.bridedor.qiantian.suger.request
import com.bridedor.qiantian.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

/**
 * The Mine tab's profile and account check.
 */
class MineViewModel : BaseViewModel() {
    private val service by lazy { Requests.create(MineService::class.java) }
    val userInfo = MutableLiveData<ReactiveData<UserDetailInfo>>()

    /**
     * An ERROR result carries the busiCode of what the account still lacks.
     */
    val checkAuthorResult = MutableLiveData<ReactiveData<Any?>>()

    /**
     * True asks the tab to open the sign-in dialog.
     */
    val showSignDialogLiveData = MutableLiveData<Boolean>()

    /**
     * A failed load keeps the last profile.
     */
    fun queryInfo(queryType: QueryType = QueryType.INIT) = viewModelScope.launch {
        request({ userInfo.value = service.queryUserDetail().dataConvert().convertRtData() }, {})
    }

    fun checkAuthor() = viewModelScope.launch {
        request({ checkAuthorResult.value = service.checkAuthor().dataConvert().convertRtData() }, {
            checkAuthorResult.value = it.convertError()
        })
    }
}

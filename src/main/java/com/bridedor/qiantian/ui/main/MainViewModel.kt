package com.bridedor.qiantian.ui.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.amap.api.location.AMapLocation
import com.bridedor.qiantian.bean.beans.UserEnterRoomRespBase
import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.net.services.SocialService
import com.bridedor.qiantian.net.services.UserService
import com.bridedor.qiantian.suger.request
import com.bridedor.qiantian.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

/**
 * The home screen's view model. Its requests are the extension functions beside it; the
 * request* members launch them.
 */
class MainViewModel : BaseViewModel() {
    val userService by lazy { Requests.create(UserService::class.java) }
    val socialService by lazy { Requests.create(SocialService::class.java) }
    val liveRoomService by lazy { liveRoomServiceFactory() }
    val baseData = MutableLiveData<UserEnterRoomRespBase>()
    val retainInfo = retainInfoFactory()
    val showMineRedPoint = MutableLiveData<Boolean>()

    fun requestQuitAndStay(location: AMapLocation?) = viewModelScope.launch { quitAndStay(location) }

    fun requestSocActPopupInfo() = viewModelScope.launch { request({ getSocActPopupInfo() }, {}) }

    fun requestReceiveNewUserBag() = viewModelScope.launch { request({ receiveNewUserBag() }, {}) }

    fun requestLastWatch(programId: Long) = viewModelScope.launch { request({ lastWatch(programId) }, { lastWatchError(it) }) }

    fun requestLoginByAccount(userId: Long) = viewModelScope.launch { request({ loginByAccount(userId) }, {}) }
}

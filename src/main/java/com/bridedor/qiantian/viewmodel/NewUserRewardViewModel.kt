/*
 * Loads the new-user reward task list once per ViewModel instance and publishes it as LiveData.
 * The request starts in init, so a screen that reuses the same ViewModel does not trigger a second
 * load.
 */
package com.bridedor.qiantian.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bridedor.qiantian.bean.beans.NewUserRewardInfo
import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.net.services.MessageService
import com.bridedor.qiantian.suger.dataConvert
import com.bridedor.qiantian.suger.request
import kotlinx.coroutines.launch

/**
 * The new-user reward tasks, loaded when created.
 */
class NewUserRewardViewModel : BaseViewModel() {
    /**
     * Stays empty until the single load completes; nothing here reloads it.
     */
    val newUserRewardInfoData = MutableLiveData<NewUserRewardInfo>()

    init {
        viewModelScope.launch {
            request({ newUserRewardInfoData.value = Requests.create(MessageService::class.java).newUserRewardInfo().dataConvert() }, {})
        }
    }
}

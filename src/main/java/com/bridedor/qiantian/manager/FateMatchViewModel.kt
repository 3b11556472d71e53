/*
 * Fetches the unread fate-match count from MessageService once, when the view model is created,
 * and posts it to fateUnreadCount.
 */
package com.bridedor.qiantian.manager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.net.services.MessageService
import com.bridedor.qiantian.suger.dataConvert
import com.bridedor.qiantian.suger.request
import com.bridedor.qiantian.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

/**
 * The fate matches not yet seen, loaded when created.
 */
class FateMatchViewModel : BaseViewModel() {
    val fateUnreadCount = MutableLiveData<Int?>()

    init {
        // A failure is ignored and the count stays null. HuanViewModelManager keeps one instance
        // per store, so the request runs once per store.
        viewModelScope.launch {
            request({ fateUnreadCount.value = Requests.create(MessageService::class.java).fateUnreadCount().dataConvert() }, {})
        }
    }
}

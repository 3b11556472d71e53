/*
 * Keeps the Message tab's server state in separate LiveData: chat-room flags, banner, chat-up
 * status, unread count and download data. chatRoom runs once at construction, and showChatRoom
 * spreads its result across the LiveData. timerToGetStatus reuses showChatRoom for its periodic
 * answers, so both sources feed the same LiveData.
 */
package com.bridedor.qiantian.core.ui.message.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bridedor.qiantian.bean.beans.AdInfoBean
import com.bridedor.qiantian.bean.beans.ChatRoomInfo
import com.bridedor.qiantian.bean.beans.DownloadData
import com.bridedor.qiantian.bean.forms.StatusForm
import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.net.services.MessageService
import com.bridedor.qiantian.suger.dataConvert
import com.bridedor.qiantian.suger.request
import com.bridedor.qiantian.viewmodel.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The Message tab's data; loads the chat room when created.
 */
class MessageViewModel : BaseViewModel() {
    private val service by lazy { Requests.create(MessageService::class.java) }
    val callMarkFlag = MutableLiveData<Boolean>()
    val contactsDotFlag = MutableLiveData<Boolean>()
    val downloadData = MutableLiveData<DownloadData>()
    val godRed = MutableLiveData<Boolean>()
    val godBanner = MutableLiveData<List<AdInfoBean>?>()
    val unreadCount = MutableLiveData<Int>()
    val chatUpStatus = MutableLiveData<String>()
    private var statusJob: Job? = null

    init {
        chatRoom()
    }

    fun chatRoom() = viewModelScope.launch {
        request({ showChatRoom(service.chatRoom().dataConvert()) }, {})
    }

    /**
     * godRed is posted only when it changes, as each post reloads the download data.
     */
    private fun showChatRoom(info: ChatRoomInfo) {
        // A null banner or null chat-up status leaves the last posted value in place. callMarkFlag
        // and contactsDotFlag are posted on every answer.
        info.godBanner?.let { godBanner.value = it }
        info.autoStrikeUp?.let { chatUpStatus.value = it }
        if (godRed.value != info.godRed) godRed.value = info.godRed
        callMarkFlag.value = info.callMark
        contactsDotFlag.value = info.contactsDot
    }

    fun queryDownloadData() = viewModelScope.launch {
        request({ downloadData.value = service.downloadData().dataConvert() }, {})
    }

    fun getUnreadCount() = viewModelScope.launch {
        request({ unreadCount.value = service.unreadCount().dataConvert() }, {})
    }

    fun clearAllUnreadCount() = viewModelScope.launch {
        request({
            service.clearUnread().dataConvert()
            // The count drops to 0 only after the server clears it; on failure it keeps its old
            // value.
            unreadCount.value = 0
        }, {})
    }

    fun updateChatUpStatus(status: String) = viewModelScope.launch {
        // chatUpStatus receives the status string the server returns, not the one passed in.
        request({ chatUpStatus.value = service.updateChatUpStatus(StatusForm(status)).dataConvert() }, {})
    }

    /**
     * Asks for the status every STATUS_PERIOD ms until stopGetStatus; a failed ask is skipped.
     */
    fun timerToGetStatus() {
        // Cancelling the running loop first keeps only one poller, so calling this twice does not
        // double the requests.
        statusJob?.cancel()
        statusJob = viewModelScope.launch {
            while (true) {
                // The delay comes before each request, so the first one runs 10 s after the start
                // and then every 10 s. The loop ends with stopGetStatus or when viewModelScope is
                // cancelled as the model is cleared.
                delay(STATUS_PERIOD)
                request({ showChatRoom(service.status().dataConvert()) }, { TaskTimerErrorHandler(it) })
            }
        }
    }

    fun stopGetStatus() {
        statusJob?.cancel()
        statusJob = null
    }

    companion object {
        const val STATUS_PERIOD = 10_000L
    }
}

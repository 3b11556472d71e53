/*
 * Loads, adds and deletes the chat screen's quick replies through MessageService, posting each
 * outcome to its own LiveData. The list screen and AddReplyFragment share this activity-scoped
 * model, so both see the same results.
 */
package com.bridedor.qiantian.core.ui.message.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bridedor.qiantian.bean.beans.FastReplyBean
import com.bridedor.qiantian.bean.beans.FastReplyList
import com.bridedor.qiantian.bean.forms.QuickReplyForm
import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.net.services.MessageService
import com.bridedor.qiantian.suger.dataConvert
import com.bridedor.qiantian.suger.request
import com.bridedor.qiantian.utils.ToastUtils
import com.bridedor.qiantian.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

/**
 * The quick replies of the chat screen; a refused call shows the server's message.
 */
class FastReplyListViewModel : BaseViewModel() {
    private val service by lazy { Requests.create(MessageService::class.java) }
    /**
     * Copied from each list response before replyListData is posted, so list observers can already
     * read it.
     */
    var limitNum = 0
    val replyListData = MutableLiveData<FastReplyList?>()
    val addReplyBean = MutableLiveData<FastReplyBean?>()
    val delReplyBean = MutableLiveData<FastReplyBean?>()
    val fastReplyContentData = MutableLiveData<FastReplyBean>()
    val editDismissFlag = MutableLiveData<Boolean>()

    fun queryReplyList() = viewModelScope.launch {
        request({
            val data = service.quickReplyList().dataConvert()
            limitNum = data.limitNum
            replyListData.value = data
        }, { ToastUtils.show(it.message) })
    }

    fun addQuickReply(content: String) = viewModelScope.launch {
        // addReplyBean receives the bean the server returns, not the typed text.
        request({ addReplyBean.value = service.addQuickReply(QuickReplyForm(content)).dataConvert() }, { ToastUtils.show(it.message) })
    }

    fun delQuickReply(item: FastReplyBean) = viewModelScope.launch {
        request({
            service.delQuickReply(QuickReplyForm(replyId = item.replyId)).dataConvert()
            // The removed item is posted only after the server accepts the delete, so a refused
            // delete leaves the list unchanged.
            delReplyBean.value = item
        }, { ToastUtils.show(it.message) })
    }
}

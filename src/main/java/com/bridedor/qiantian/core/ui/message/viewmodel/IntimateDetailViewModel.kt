/*
 * Holds a friend id string and an observable ConversationBasicBean for screens sharing this view
 * model.
 */
package com.bridedor.qiantian.core.ui.message.viewmodel

import androidx.lifecycle.MutableLiveData
import com.bridedor.qiantian.bean.beans.ConversationBasicBean
import com.bridedor.qiantian.viewmodel.BaseViewModel

class IntimateDetailViewModel: BaseViewModel() {
    var friendId = ""
    /**
     * Created on first access; every later reader and writer gets the same instance.
     */
    val basicBean by lazy { MutableLiveData<ConversationBasicBean>() }
}

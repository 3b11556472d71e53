package com.bridedor.qiantian.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by a chat-report screen and its ChatHisTimeFragment.
 */
class ChooseChatHistViewModel : ViewModel() {
    /**
     * The chat history range chosen: "One", "Three" or "Seven" (days).
     */
    val checkKindType = MutableLiveData<String>()
}

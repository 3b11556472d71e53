package com.bridedor.qiantian.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bridedor.qiantian.basic.NetState

open class BaseViewModel : ViewModel() {
    /**
     * Fed by request(showDialog = true); the BaseVM* screens hand it to showLoadState.
     */
    val loadState = MutableLiveData<NetState>()
}

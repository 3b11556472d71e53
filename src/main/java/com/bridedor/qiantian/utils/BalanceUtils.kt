package com.bridedor.qiantian.utils

import androidx.lifecycle.MutableLiveData
import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.net.services.MineService
import com.bridedor.qiantian.suger.dataConvert
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object BalanceUtils {
    /**
     * The user's coins as last read from the server.
     */
    val balance = MutableLiveData<Long>()

    fun queryLatestBalance() {
        MainScope().launch {
            runCatching { balance.value = Requests.create(MineService::class.java).queryBalance().dataConvert() }
        }
    }
}

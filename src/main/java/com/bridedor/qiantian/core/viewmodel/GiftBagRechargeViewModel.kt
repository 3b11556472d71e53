/*
 * Loads the gift-bag offer from GiftBagService and then counts its remaining time down in a
 * coroutine. The countdown is measured against SystemClock.elapsedRealtime, so it tracks real
 * elapsed time instead of adding up one-second delays. A new load cancels the running countdown
 * and starts one from the new ttl.
 */
package com.bridedor.qiantian.core.viewmodel

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bridedor.qiantian.bean.beans.BagInfo
import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.net.services.GiftBagService
import com.bridedor.qiantian.suger.dataConvert
import com.bridedor.qiantian.suger.request
import com.bridedor.qiantian.utils.TimeUtils
import com.bridedor.qiantian.utils.ToastUtils
import com.bridedor.qiantian.viewmodel.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The gift-bag offer (bagInfoData) and the time it has left as "HH:mm:ss" (showTimeContent),
 * counted down each second from the server's ttl.
 */
class GiftBagRechargeViewModel : BaseViewModel() {
    val bagInfoData = MutableLiveData<BagInfo?>()
    val showTimeContent = MutableLiveData<String?>()

    private val service by lazy { Requests.create(GiftBagService::class.java) }
    /**
     * The running countdown. countDown replaces it rather than adding a second one.
     */
    private var countDown: Job? = null

    fun getBagInfo() {
        viewModelScope.launch {
            request({
                val info = service.queryBagInfo().dataConvert<BagInfo>()
                bagInfoData.value = info
                // The offer is posted before its countdown starts. On failure only a toast shows,
                // and the previous offer's countdown keeps running.
                countDown(info.ttlSeconds)
            }, { ToastUtils.show(it.message) })
        }
    }

    private fun countDown(ttl: Long) {
        countDown?.cancel()
        // The deadline is fixed once, so a ttl of 90 gives a deadline 90,000 ms from now.
        val end = SystemClock.elapsedRealtime() + ttl * 1000
        countDown = viewModelScope.launch {
            // Each pass posts the seconds left and then sleeps until the remaining time next
            // crosses a whole second. With 2,500 ms left it shows 3 and sleeps 500 ms, then shows
            // 2. The loop ends after posting 0, and a ttl of zero or less posts 0 once and stops.
            do {
                // Rounds the remaining milliseconds up to whole seconds: 2,500 ms gives 3, 1 ms
                // gives 1, and 0 or less gives 0.
                val left = (end - SystemClock.elapsedRealtime() + 999).coerceAtLeast(0) / 1000
                showTimeContent.value = TimeUtils.countDownTimeFormat(left)
                // to the next whole second left
                delay((end - SystemClock.elapsedRealtime() - 1) % 1000 + 1)
            } while (left > 0)
        }
    }
}

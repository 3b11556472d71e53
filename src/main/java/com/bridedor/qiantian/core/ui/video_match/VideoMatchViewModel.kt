/*
 * Runs one video speed-match session. Starting, cancelling and reading its state go to
 * MatchService, and a local coroutine counts the time down. The countdown Job is the only state
 * that says a match is running. startMatch and queryBasicInfo start it, closeMatch and the
 * server's own state stop it, and its natural end asks the server again. Results go out through
 * LiveData; failures go out as a toast and, for start and cancel, also as an error value.
 */
package com.bridedor.qiantian.core.ui.video_match

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bridedor.qiantian.basic.ReactiveData
import com.bridedor.qiantian.bean.beans.MatchApplyResult
import com.bridedor.qiantian.bean.beans.VideoMatchInfo
import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.net.services.MatchService
import com.bridedor.qiantian.suger.convertError
import com.bridedor.qiantian.suger.convertRtData
import com.bridedor.qiantian.suger.dataConvert
import com.bridedor.qiantian.suger.request
import com.bridedor.qiantian.utils.ToastUtils
import com.bridedor.qiantian.viewmodel.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The video speed match, app-wide so a match keeps running after its screen closes: matchTTl counts
 * the match's remaining seconds down (null when no match runs).
 */
class VideoMatchViewModel : BaseViewModel() {
    private val service by lazy { Requests.create(MatchService::class.java) }
    /**
     * Non-null and active only while a countdown runs. isMatching reads it.
     */
    private var countdown: Job? = null

    val matchInfo = MutableLiveData<VideoMatchInfo?>()
    val applyResult = MutableLiveData<ReactiveData<MatchApplyResult>>()
    val cancelResult = MutableLiveData<ReactiveData<Boolean>>()
    val matchTTl = MutableLiveData<Long?>()

    /**
     * False when no countdown was started, when it was cancelled, and after it ran out.
     */
    fun isMatching(): Boolean = countdown?.isActive == true

    fun queryBasicInfo() = viewModelScope.launch {
        request({
            val info = service.videoMatchInfo().dataConvert()
            // Acts only when the server and the local countdown disagree. A server match with no
            // local countdown starts one from the server's ttl, and a stopped server match cancels
            // the local one. When both agree, a running countdown is left alone and is not reset
            // to the server's ttl.
            if (info.matching != isMatching()) if (info.matching) startCountdown(info.ttl) else stopCountdown()
            // Posted after the countdown is set, so observers already see isMatching() agreeing
            // with the server.
            matchInfo.value = info
        }, { ToastUtils.show(it.message) })
    }

    fun startMatch() = viewModelScope.launch {
        request({
            val result = service.applyMatch().dataConvert()
            // Started before applyResult is posted, so an observer of applyResult already sees
            // isMatching() as true.
            startCountdown(result.ttl)
            applyResult.value = result.convertRtData()
        }, {
            ToastUtils.show(it.message)
            // On failure no countdown starts, and any running one keeps going.
            applyResult.value = it.convertError()
        })
    }

    fun closeMatch() = viewModelScope.launch {
        request({
            val result = service.cancelMatch().dataConvert()
            // Stopped before cancelResult is posted. If the cancel request fails, the countdown
            // keeps running.
            stopCountdown()
            cancelResult.value = result.convertRtData()
        }, {
            ToastUtils.show(it.message)
            cancelResult.value = it.convertError()
        })
    }

    /**
     * When the time is up the match has ended on the server too; the page is asked for again.
     */
    private fun startCountdown(ttl: Long) {
        // Cancels any countdown already running, so only one Job ever posts to matchTTl.
        countdown?.cancel()
        countdown = viewModelScope.launch {
            // Posts ttl, ttl - 1, ..., 1, each for one second, so a ttl of 3 posts 3, 2 and 1 and
            // ends after three seconds. A ttl of zero or less posts nothing and ends at once.
            for (left in ttl downTo 1) {
                matchTTl.value = left
                delay(1000)
            }
            // Cleared before queryBasicInfo runs, so isMatching() reads false there and a server
            // that is still matching starts a fresh countdown.
            countdown = null
            matchTTl.value = null
            queryBasicInfo()
        }
    }

    private fun stopCountdown() {
        // Cancelling ends the loop at its next delay, so the end-of-time re-query never runs.
        countdown?.cancel()
        countdown = null
        matchTTl.value = null
    }
}

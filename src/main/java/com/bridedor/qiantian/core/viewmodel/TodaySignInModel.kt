/*
 * Talks to TaskService for the daily sign-in and its follow-ups, posting each answer to its own
 * LiveData. signIn reads the day from current, so setCurrent must be called first. The
 * double-reward, activity pop-up and red-packet calls ignore failures, so their LiveData simply
 * stays unchanged.
 */
package com.bridedor.qiantian.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bridedor.qiantian.basic.ReactiveData
import com.bridedor.qiantian.bean.beans.AwardDetail
import com.bridedor.qiantian.bean.beans.SignAwardActPopInfo
import com.bridedor.qiantian.bean.beans.SignDetailItem
import com.bridedor.qiantian.bean.beans.SignInResult
import com.bridedor.qiantian.bean.beans.SignRedPacketResultInfo
import com.bridedor.qiantian.bean.events.UserInfoChangeEvent
import com.bridedor.qiantian.bean.forms.DayIndexForm
import com.bridedor.qiantian.bean.forms.DoubleRewardForm
import com.bridedor.qiantian.bean.forms.TypeForm
import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.net.services.TaskService
import com.bridedor.qiantian.suger.convertError
import com.bridedor.qiantian.suger.convertRtData
import com.bridedor.qiantian.suger.dataConvert
import com.bridedor.qiantian.suger.request
import com.bridedor.qiantian.viewmodel.BaseViewModel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Today's sign-in (of the day in current), its double reward and the sign-in share red packets.
 */
class TodaySignInModel : BaseViewModel() {
    private val service by lazy { Requests.create(TaskService::class.java) }
    /**
     * The day being signed. It is public, so it can be set directly or through setCurrentItem.
     */
    var current: SignDetailItem? = null
    val signInResult = MutableLiveData<ReactiveData<SignInResult>>()
    val signInfo = MutableLiveData<ReactiveData<SignInResult>>()
    val awardResult = MutableLiveData<AwardDetail?>()
    val doubleRewardLiveData = MutableLiveData<AwardDetail>()
    val signAwardActPopInfoLiveData = MutableLiveData<SignAwardActPopInfo>()
    val signRedPacketResultInfoLiveData = MutableLiveData<SignRedPacketResultInfo>()

    /**
     * The var's own setter already has the JVM signature setCurrent(SignDetailItem?), so this
     * function needs another JVM name to compile. Java callers use setCurrentItem.
     */
    @JvmName("setCurrentItem")
    fun setCurrent(item: SignDetailItem?) {
        current = item
    }

    /**
     * On success fills signInResult, signInfo and awardResult, in that order, and posts
     * UserInfoChangeEvent with the day's signed picture.
     */
    fun signIn() = viewModelScope.launch {
        // On failure only signInResult gets the error. signInfo and awardResult keep their last
        // values, and no event is posted.
        request({
            // With no current day set, day index 0 is sent.
            val result = service.signIn(DayIndexForm(current?.dayIndex ?: 0)).dataConvert()
            signInResult.value = result.convertRtData()
            // signInfo gets the same ReactiveData instance as signInResult.
            signInfo.value = signInResult.value
            awardResult.value = result.award
            // Posted on every success through the default EventBus, after the LiveData updates.
            EventBus.getDefault().post(UserInfoChangeEvent(result.pic))
        }, { signInResult.value = it.convertError() })
    }

    fun getDoubleReward(dayIndex: String, adUuid: String) = viewModelScope.launch {
        // Both values go into the form as given, and a failure leaves doubleRewardLiveData
        // unchanged.
        request({ doubleRewardLiveData.value = service.getDoubleReward(DoubleRewardForm(dayIndex, adUuid)).dataConvert() }, {})
    }

    fun getSignInAwardActPop(type: String) = viewModelScope.launch {
        request({ signAwardActPopInfoLiveData.value = service.getSignInAwardActPop(TypeForm(type)).dataConvert() }, {})
    }

    fun getSignInRedPacketResult() = viewModelScope.launch {
        // Takes no arguments and posts the answer as is.
        request({ signRedPacketResultInfoLiveData.value = service.getSignInRedPacketResult().dataConvert() }, {})
    }
}

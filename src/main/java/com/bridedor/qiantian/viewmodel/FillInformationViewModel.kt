/*
 * Backs the fill-profile screen. Each public action launches a coroutine in viewModelScope, runs
 * its server or upload work through request, and publishes the outcome on LiveData that the screen
 * observes. Every failure goes through fail.
 */
package com.bridedor.qiantian.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bridedor.qiantian.basic.BusiException
import com.bridedor.qiantian.bean.forms.SexForm
import com.bridedor.qiantian.bean.forms.UpdateInformationForm
import com.bridedor.qiantian.manager.aliyunoss.OssUpLoadManager
import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.net.services.UserService
import com.bridedor.qiantian.suger.dataConvert
import com.bridedor.qiantian.suger.request
import com.bridedor.qiantian.utils.SessionUtils
import com.bridedor.qiantian.utils.ToastUtils
import java.util.Date
import kotlinx.coroutines.launch

/**
 * The fill-profile screen's data: random nicknames, the avatar upload and the profile update.
 */
class FillInformationViewModel : BaseViewModel() {
    /**
     * Built on first use, so creating the view model makes no Requests call.
     */
    private val service by lazy { Requests.create(UserService::class.java) }

    /** True when the session is no longer valid: the screen closes. */
    val loginStatus = MutableLiveData<Boolean?>()
    val nicknameData = MutableLiveData<String?>()
    var nicknameManual = false
    val birthdayData = MutableLiveData<Date?>()

    /** Non-null once registration is finished; null only closes the loading dialog (a failed upload). */
    val uploadHeadState = MutableLiveData<Any?>()
    val nicknameEnable = MutableLiveData<Boolean?>()
    val certainSexData = MutableLiveData<Any?>()
    val currentStatus = MutableLiveData<String?>()

    /** The stored path of the avatar. */
    val headerPicData = MutableLiveData<String?>()
    val updateSuccess = MutableLiveData<Boolean?>()

    fun getRandomNickname(sex: String) = viewModelScope.launch {
        // The nickname returned for the given sex replaces nicknameData; a failure leaves the old
        // value in place.
        request({ nicknameData.value = service.randomNickname(SexForm(sex)).dataConvert() }, ::fail)
    }

    fun uploadHead(localPath: String) = viewModelScope.launch {
        // On failure, headerPicData keeps its old path and uploadHeadState is set to null after
        // the toast.
        request({ headerPicData.value = OssUpLoadManager.upload(localPath, "usr/head") }, {
            fail(it)
            uploadHeadState.value = null
        })
    }

    fun updateInformation(headerPic: String?, sex: String, nickname: String, inviteCode: String?, birthday: String) =
        viewModelScope.launch {
            request({
                // The session copy is updated only after the server accepts the form; if the call
                // throws, SessionUtils keeps the old values.
                service.updateInformation(UpdateInformationForm(headerPic, sex, nickname, inviteCode, birthday)).dataConvert()
                SessionUtils.setNickName(nickname)
                SessionUtils.setSex(sex)
                SessionUtils.setHeaderPic(headerPic)
                updateSuccess.value = true
            }, {
                fail(it)
                // This is false on every failure, a 401 included, so the screen can get both this
                // and loginStatus.
                updateSuccess.value = false
            })
        }

    private fun fail(e: Throwable) {
        // Only a BusiException with busiCode 401 flags the session. Every failure still shows its
        // message.
        if ((e as? BusiException)?.busiCode == 401) loginStatus.value = true
        ToastUtils.show(e.message)
    }
}

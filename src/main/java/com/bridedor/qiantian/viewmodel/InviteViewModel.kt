/*
 * Sends invite codes to the server for checking or binding and exposes each raw reply alongside a
 * success flag. Both calls share one lazily created MineService. Each call posts the whole Wrapper
 * first and then, only for code 200, raises its own flag. The reply field and the flag are
 * therefore set in that order for the same request.
 */
package com.bridedor.qiantian.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bridedor.qiantian.basic.Wrapper
import com.bridedor.qiantian.bean.forms.CodeForm
import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.net.services.MineService
import com.bridedor.qiantian.suger.request
import kotlinx.coroutines.launch

/**
 * Invite codes: the server's answers come as they are (code 200 = accepted, else its message).
 */
class InviteViewModel : BaseViewModel() {
    /**
     * Created on first use and then reused by both calls.
     */
    private val service by lazy { Requests.create(MineService::class.java) }
    /**
     * Holds the last bind reply whatever its code, so the screen can show the server's message.
     */
    val mInviteBasicBean = MutableLiveData<Wrapper<Any?>>()
    val mCheckBasicBean = MutableLiveData<Wrapper<Any?>>()

    /**
     * Raised after a code is bound: the profile is to be reloaded.
     */
    val clearFlag = MutableLiveData<Boolean>()

    /**
     * Raised after a code passes the check.
     */
    val codeSuccessFlag = MutableLiveData<Boolean>()

    /**
     * Calls to bind and to check are independent: binding does not require a prior check here.
     */
    fun bindInviteCode(code: String) = viewModelScope.launch {
        request({
            mInviteBasicBean.value = service.bindInviteCode(CodeForm(code))
            // Nothing here sets the flag back to false, so after one success it stays true and a
            // new observer receives true at once.
            if (mInviteBasicBean.value?.code == 200) clearFlag.value = true
        }, {})
    }

    fun checkInviteCode(code: String) = viewModelScope.launch {
        request({
            mCheckBasicBean.value = service.checkInviteCode(CodeForm(code))
            // Only a 200 reply sets the flag; any other code leaves it as it was.
            if (mCheckBasicBean.value?.code == 200) codeSuccessFlag.value = true
        }, {})
    }
}

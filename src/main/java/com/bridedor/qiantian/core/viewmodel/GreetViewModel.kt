/*
 * Sends the user's new and edited greetings to GreetService. Both go through submit, which runs
 * the call in viewModelScope and shows a toast with the error message on failure. The server's
 * answer is converted and then dropped, so nothing is posted for a screen to observe.
 */
package com.bridedor.qiantian.core.viewmodel

import androidx.lifecycle.viewModelScope
import com.bridedor.qiantian.bean.forms.GreetForm
import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.net.services.GreetService
import com.bridedor.qiantian.suger.dataConvert
import com.bridedor.qiantian.suger.request
import com.bridedor.qiantian.utils.ToastUtils
import com.bridedor.qiantian.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

/**
 * The user's greetings; a new or changed one goes to review.
 */
class GreetViewModel : BaseViewModel() {
    private val service by lazy { Requests.create(GreetService::class.java) }

    fun greetAdd(type: String, content: String) = submit { service.greetAdd(GreetForm(type = type, content = content)).dataConvert() }

    /**
     * The id is passed positionally, and voice becomes the form's content.
     */
    fun greetUpdate(cfgId: Int, voice: String) = submit { service.greetUpdate(GreetForm(cfgId, content = voice)).dataConvert() }

    private fun submit(call: suspend () -> Any?) = viewModelScope.launch {
        request({ call() }, { ToastUtils.show(it.message) })
    }
}

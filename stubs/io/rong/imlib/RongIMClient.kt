// Stand-in for the IM SDK's client (io.rong.imlib.RongIMClient, not served): a plain stand-in with no IM
// server behind it, where a sent message is attached and delivered at once.
package io.rong.imlib

import io.rong.imlib.model.Message

class RongIMClient private constructor() {
    enum class ErrorCode { UNKNOWN }

    fun sendMessage(message: Message, pushContent: String?, pushData: String?, callback: IRongCallback.ISendMessageCallback?) {
        callback?.onAttached(message)
        callback?.onSuccess(message)
    }

    companion object {
        private val instance = RongIMClient()

        @JvmStatic
        fun getInstance() = instance
    }
}

// Stand-in for the IM SDK's client (io.rong.imlib.RongIMClient, not served): a plain stand-in with no IM
// server behind it, where a sent message is attached and delivered at once and its conversation kept on the device.
package io.rong.imlib

import android.content.Context
import com.blankj.utilcode.util.Utils
import io.rong.imlib.model.Message

class RongIMClient private constructor() {
    /**
     * Only UNKNOWN exists, and onError is never called; the SDK defines many codes.
     */
    enum class ErrorCode { UNKNOWN }

    private val store get() = Utils.getApp().getSharedPreferences("RongIMClient", Context.MODE_PRIVATE)

    fun sendMessage(message: Message, pushContent: String?, pushData: String?, callback: IRongCallback.ISendMessageCallback?) {
        store.edit().putStringSet("conversations", getConversationList().toSet() + message.targetId).apply()
        callback?.onAttached(message)
        callback?.onSuccess(message)
    }

    /**
     * The target ids of the conversations on this device.
     */
    fun getConversationList(): List<String> = store.getStringSet("conversations", emptySet())!!.toList()

    companion object {
        private val instance = RongIMClient()

        @JvmStatic
        fun getInstance() = instance
    }
}

// Stand-in for the IM SDK's callbacks (io.rong.imlib, not served): only the send callback the app implements.
package io.rong.imlib

import io.rong.imlib.model.Message

interface IRongCallback {
    interface ISendMessageCallback {
        fun onAttached(message: Message?)

        fun onSuccess(message: Message?)

        fun onError(message: Message?, errorCode: RongIMClient.ErrorCode?)
    }
}

/*
 * Groups two callback interfaces: CommonRequestCallback takes one finished request's BDResponse,
 * while FaceLiveCallback gets a session's BDResponse and then the upload's code, message and file
 * path, where message and path may be null.
 */
package com.bytedance.labcv.bytedcertsdk.callback

import com.bytedance.labcv.bytedcertsdk.net.BDResponse

class SDKCallBack {
    interface CommonRequestCallback {
        fun onRequestFinish(response: BDResponse)
    }

    /**
     * The SDK caller's callback: one result per session, then the video upload's result.
     */
    interface FaceLiveCallback {
        fun onFaceLiveFinish(response: BDResponse)
        fun onUploadVideoFinish(code: Int, msg: String?, path: String?)
    }
}

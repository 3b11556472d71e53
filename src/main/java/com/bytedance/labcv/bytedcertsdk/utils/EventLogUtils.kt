/*
 * Writes each SDK event as an info log line under one tag, formatting its fields as key=value
 * text.
 */
package com.bytedance.labcv.bytedcertsdk.utils

/**
 * The SDK's event log.
 */
object EventLogUtils {
    private const val TAG = "BytedCertEvent"

    fun onLivePromptInfoEvent(action: String, pop: String) = BLog.i(TAG, "live_prompt action=$action pop=$pop")

    /**
     * For example action retry with code 3 logs fail_popup action=retry fail_code=3.
     */
    fun onFaceDectionFailPopupEvent(action: String, failCode: Int) =
        BLog.i(TAG, "fail_popup action=$action fail_code=$failCode")

    fun onCommonEvent(name: String) = BLog.i(TAG, name)
}

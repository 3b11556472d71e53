/*
 * Passes tag and message straight to android.util.Log at debug, info or error level.
 */
package com.bytedance.labcv.bytedcertsdk.utils

import android.util.Log

object BLog {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}

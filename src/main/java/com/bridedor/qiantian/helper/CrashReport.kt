/*
 * Writes a message and its stack trace to the error log under the tag reportCrash.
 */
package com.bridedor.qiantian.helper

import android.util.Log

/**
 * Logs this message with the throwable.
 */
fun String.reportCrash(e: Throwable) {
    Log.e("reportCrash", this, e)
}

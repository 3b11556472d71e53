/*
 * Debug-level logcat helpers; the tag is "logger" or the string form of tag.
 */
package com.bridedor.qiantian.suger

import android.util.Log

fun logger(msg: String) {
    Log.d("logger", msg)
}

fun logger(tag: Any, msg: String) {
    Log.d(tag.toString(), msg)
}

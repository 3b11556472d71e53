/*
 * Takes the message as an argument and delegates to String.reportCrash.
 */
package com.bridedor.qiantian.helper

fun reportCrash(msg: String, e: Throwable) {
    msg.reportCrash(e)
}

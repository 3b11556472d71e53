/*
 * Keeps one process-wide call flag in the companion, shared by every instance and reachable from
 * Java as a static property.
 */
package com.bridedor.qiantian.viewmodel

/**
 * The voice / video call state.
 */
class PhoneCallViewModel : BaseViewModel() {
    companion object {
        /**
         * Set while a call is in progress.
         */
        @JvmStatic
        var callOnline = false

        fun isCallOnline() = callOnline
    }
}

package com.bridedor.qiantian.core.ui.message.viewmodel

/**
 * One shared instance, passable wherever a (Throwable) -> Unit callback is expected.
 */
internal object TaskTimerErrorHandler : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // Errors from the task timer are ignored.
    }
}

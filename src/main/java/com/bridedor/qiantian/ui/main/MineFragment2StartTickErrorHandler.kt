/*
 * An RxJava Consumer that passes each error to a handler that discards it.
 */
package com.bridedor.qiantian.ui.main

private val startTickErrorHandler: (Throwable) -> Unit = {}

internal class TickError : io.reactivex.rxjava3.functions.Consumer<Throwable> {
    override fun accept(t: Throwable) = startTickErrorHandler(t)
}

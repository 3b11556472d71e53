package com.bridedor.qiantian.ui.main

/**
 * Swallows every Throwable passed in; nothing is logged or rethrown.
 */
private val _startTickErrorHandler: (Throwable) -> Unit = {}

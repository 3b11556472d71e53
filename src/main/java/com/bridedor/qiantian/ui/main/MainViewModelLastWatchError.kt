package com.bridedor.qiantian.ui.main

// Errors from the last-watch request are ignored.
internal suspend fun MainViewModel.lastWatchError(it: Throwable) {
}

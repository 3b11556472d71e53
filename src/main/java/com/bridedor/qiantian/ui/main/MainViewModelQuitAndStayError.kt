/*
 * Stores the error, converted by convertError, in retainInfo, so observers of that LiveData also
 * see failures.
 */
package com.bridedor.qiantian.ui.main

import com.bridedor.qiantian.suger.convertError

internal fun MainViewModel.quitAndStayError(it: Throwable) {
    retainInfo.value = it.convertError()
}

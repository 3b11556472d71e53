/*
 * Helpers between view-model coroutines and the app's response wrapper. request runs a block and
 * routes any failure, dataConvert turns a Wrapper into its data or a BusiException, and the
 * convert helpers wrap a value or a failure as ReactiveData.
 */
package com.bridedor.qiantian.suger

import com.bridedor.qiantian.basic.BusiException
import com.bridedor.qiantian.basic.NetState
import com.bridedor.qiantian.basic.NetStateType
import com.bridedor.qiantian.basic.ReactiveData
import com.bridedor.qiantian.basic.Wrapper
import com.bridedor.qiantian.viewmodel.BaseViewModel
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs block; any failure goes to error. With showDialog the load state goes LOADING, then
 * SUCCESS, ERROR or NETWORK_ERROR.
 */
suspend fun BaseViewModel.request(
    block: suspend () -> Unit,
    error: suspend (Throwable) -> Unit,
    showDialog: Boolean = false
) {
    if (showDialog) loadState.value = NetState(NetStateType.LOADING)
    try {
        block()
        if (showDialog) loadState.value = NetState(NetStateType.SUCCESS)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        if (showDialog) {
            // An IOException such as a lost connection becomes NETWORK_ERROR; anything else,
            // BusiException included, becomes ERROR.
            loadState.value = NetState(if (e is IOException) NetStateType.NETWORK_ERROR else NetStateType.ERROR, e.message)
        }
        error(e)
    }
}

/**
 * The data of a successful response, or of one whose code is in passCodes; else throws the code
 * and message as a BusiException.
 */
fun <T> Wrapper<T>.dataConvert(passCodes: IntArray = intArrayOf()): T {
    if (code != 200 && code !in passCodes) {
        throw BusiException(code, message)
    }
    // A pass code may come with no data, and the null is returned as it is.
    @Suppress("UNCHECKED_CAST")
    return data as T
}

fun <T> T.convertRtData(): ReactiveData<T> = ReactiveData(this, NetStateType.SUCCESS, null, true)

/**
 * A BusiException is kept as it is; any other failure becomes code -1 with its message, or its
 * toString when there is no message.
 */
fun <T> Throwable.convertError(): ReactiveData<T> =
    ReactiveData(null, NetStateType.ERROR, this as? BusiException ?: BusiException(-1, message ?: toString()), true)

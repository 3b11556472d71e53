package com.bridedor.qiantian.basic

/**
 * Load state of a request, fed by BaseViewModel.request(showDialog = true).
 */
class NetState(val state: NetStateType, val message: String? = null)

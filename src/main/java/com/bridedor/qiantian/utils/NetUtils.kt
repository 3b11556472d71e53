package com.bridedor.qiantian.utils

import com.blankj.utilcode.util.NetworkUtils

object NetUtils {
    fun isNetworkConnected(): Boolean = NetworkUtils.isConnected()
}

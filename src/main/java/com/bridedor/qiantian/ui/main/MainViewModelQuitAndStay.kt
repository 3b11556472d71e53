/*
 * Reads coordinates from an optional location and sends them through request. Success goes to
 * quitAndStayBlock and failure to quitAndStayError.
 */
package com.bridedor.qiantian.ui.main

import com.amap.api.location.AMapLocation
import com.bridedor.qiantian.suger.request

internal suspend fun MainViewModel.quitAndStay(location: AMapLocation?) {
    // A null location gives null lat and long, which are still passed on.
    val lat = location?.latitude?.toString()
    val long = location?.longitude?.toString()
    request({
        quitAndStayBlock(lat, long, location)
    }, {
        quitAndStayError(it)
    })
}

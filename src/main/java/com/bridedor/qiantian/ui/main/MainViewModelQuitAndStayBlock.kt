/*
 * Builds a SaveLocationForm from the coordinates and the location's city, province and district.
 * It posts the form through socialService.stay and stores the converted reply in retainInfo.
 */
package com.bridedor.qiantian.ui.main

import com.amap.api.location.AMapLocation
import com.bridedor.qiantian.bean.forms.SaveLocationForm
import com.bridedor.qiantian.suger.convertRtData
import com.bridedor.qiantian.suger.dataConvert

internal suspend fun MainViewModel.quitAndStayBlock(
    lat: String?,
    long: String?,
    aMapLocation: AMapLocation?
) {
    // Every field may be null when no location is known, and the form is sent anyway.
    val saveLocationForm =
        SaveLocationForm(lat, long, aMapLocation?.city, aMapLocation?.province, aMapLocation?.district)
    val result = socialService.stay(saveLocationForm)
    // The reply is converted, then wrapped by convertRtData before being set on retainInfo.
    retainInfo.value =
        result.dataConvert()
            .convertRtData()
}

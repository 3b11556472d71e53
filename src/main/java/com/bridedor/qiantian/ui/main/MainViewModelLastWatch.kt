/*
 * Loads live-room base data for a program and stores the converted result in baseData.
 */
package com.bridedor.qiantian.ui.main

import com.bridedor.qiantian.bean.forms.ProgramIdForm
import com.bridedor.qiantian.suger.dataConvert

internal suspend fun MainViewModel.lastWatch(programId: Long) {
    // A programId of 0 sends a ProgramIdForm built with no argument instead of an explicit id of
    // 0.
    val result = liveRoomService.getLivRoomBase(
        if (programId == 0L) ProgramIdForm() else ProgramIdForm(programId)
    )
    baseData.value =
        result.dataConvert(intArrayOf(1201, 1202))
}

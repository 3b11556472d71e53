/*
 * Requests the new-user bag from userService and converts the reply, but keeps no result.
 */
package com.bridedor.qiantian.ui.main

import com.bridedor.qiantian.suger.dataConvert

internal suspend fun MainViewModel.receiveNewUserBag() {
    userService.receiveNewUserBag().dataConvert()
}

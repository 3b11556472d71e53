/*
 * Supplies a LiveRoomService created through Requests each time it is invoked.
 */
package com.bridedor.qiantian.ui.main

import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.net.services.LiveRoomService

internal val liveRoomServiceFactory: () -> LiveRoomService = {
    Requests.create(LiveRoomService::class.java)
}

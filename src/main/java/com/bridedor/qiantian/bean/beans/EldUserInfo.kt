package com.bridedor.qiantian.bean.beans

/**
 * A user card of the home recommend list.
 */
data class EldUserInfo(
    val userId: Long = 0,
    val nickname: String = "",
    val nickColor: String? = null,
    val age: Int = 0,
    val area: String = "",
    val vipType: String = "",
    val videoPic: String = "",
    val videoUrl: String = "",
    val freeTime: Boolean = false,
    val onlineStatus: String = "",
    val onlineStatusText: String = ""
)

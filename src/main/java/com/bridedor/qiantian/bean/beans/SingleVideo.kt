package com.bridedor.qiantian.bean.beans

/**
 * A card of the recommended video grid; onlineStatus "Online" shows the online dot.
 */
data class SingleVideo(
    val userId: Long = 0,
    val nickname: String = "",
    val age: Int = 0,
    val area: String = "",
    val vipType: String = "",
    val picUrl: String = "",
    val onlineStatus: String = ""
)

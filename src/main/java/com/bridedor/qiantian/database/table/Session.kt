/*
 * An immutable record of the signed-in user's session and profile, with defaults so any field may
 * be left out.
 */
package com.bridedor.qiantian.database.table

data class Session(
    val userId: Long = 0,
    val sessionId: String = "",
    val nickname: String? = null,
    val headPic: String? = null,
    val sex: String? = null,
    val vipType: String? = null,
    /** How many users the app has. */
    val loginCount: Int = 0
)

package com.bridedor.qiantian.bean.beans

/**
 * Who the stay dialog offers on quit: touchType "PrivateChat" or "EnterFamily".
 */
data class RetainInfo(
    val headPic: String? = null,
    val nickName: String? = null,
    val touchType: String? = null,
    val city: String = "",
    val touchText: String? = null,
    val touchValue: String? = null
)

package com.bridedor.qiantian.bean.beans

/**
 * A new-user task: status "Finished" or "NotFinish".
 */
data class NewUserRewardItem(
    val pic: String = "",
    val awardValue: String = "",
    val taskDesc: String = "",
    val status: String = "",
    val touchType: String = "",
    val touchValue: String = ""
)

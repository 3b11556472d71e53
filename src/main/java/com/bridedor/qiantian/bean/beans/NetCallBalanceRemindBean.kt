/*
 * Holds a call balance reminder: remaining seconds, whether the balance is enough, tip text, user
 * ids and a free-user flag.
 */
package com.bridedor.qiantian.bean.beans

data class NetCallBalanceRemindBean(
    var callId: Long = 0,
    var duration: Long = 0,//余额时间（秒）
    var enough: Boolean = false,
    var tips: String = "",
    var userIds: ArrayList<Long> = ArrayList(),
    var freeUser: Boolean = false//是否是免费用户
)

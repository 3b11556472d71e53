/*
 * Holds an accepted call's id, start time, display mode, user ids, discount, match flag, extra
 * attributes, call source and billed user.
 */
package com.bridedor.qiantian.bean.beans

data class NetCallAcceptBean(
    var callId: Long = 0,
    var startTime: Long = 0,
    /*semi:半屏 full：全屏 interact:是否已处于互动流程*/
    var showPopWindow: String = "",

    var userIds: LongArray = LongArray(0),

    var discountName: String = "",
    var IsVideoMatch: Boolean = false,

    var extraAttribute:ExtraAttribute? = null,
    // 呼叫来源：nearrec附近用户列表，消息: 消息列表,默认没有
    var callFrom: String = "",
    var billUserId:Long = 0

)

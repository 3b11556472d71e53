package com.bridedor.qiantian.bean.beans

/**
 * A withdrawal coupon and the seconds until it expires.
 */
data class TicketList(val ticketName: String = "", val expireSeconds: Long = 0, var select: Boolean = false)

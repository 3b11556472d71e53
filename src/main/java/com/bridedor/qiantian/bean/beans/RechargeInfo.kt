package com.bridedor.qiantian.bean.beans

/**
 * The coin balance, the pay types and the coin plans.
 */
data class RechargeInfo(val balance: Long = 0, val payTypes: List<String>? = null, val tplList: List<RechargeTpl> = emptyList())

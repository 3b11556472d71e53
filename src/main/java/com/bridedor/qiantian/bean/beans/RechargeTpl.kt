package com.bridedor.qiantian.bean.beans

/**
 * A recharge plan: its price, the coins it gives, and its badge.
 */
data class RechargeTpl(
    val tplId: Long = 0,
    val money: Double = 0.0,
    val virtualMoney: Double = 0.0,
    val subscribe: Boolean = false,
    val beans: Long = 0,
    val discountInfo: String = "",
    val icon: String? = null
)

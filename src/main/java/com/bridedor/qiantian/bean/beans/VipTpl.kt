package com.bridedor.qiantian.bean.beans

/**
 * A VIP plan: subscribe = renews itself; payTypes = the pay types that sell it.
 */
data class VipTpl(
    val tplId: Long = 0,
    val name: String = "",
    val money: Double = 0.0,
    val subscribe: Boolean = false,
    val selected: Boolean = false,
    val payTypes: List<String> = emptyList(),
    val giveBeans: Int = 0
)

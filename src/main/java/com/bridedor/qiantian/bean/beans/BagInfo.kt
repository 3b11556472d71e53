/*
 * Data holders for the gift-bag offer: the offer with its bags and recent buyers, one bag, and one
 * purchase. With no arguments every field takes its empty or zero default.
 */
package com.bridedor.qiantian.bean.beans

/**
 * The gift-bag offer: its bags, the pay types that sell them, recent buyers, and the seconds the
 * offer has left.
 */
data class BagInfo(
    val ruleUrl: String? = null,
    val payTypes: List<String>? = null,
    val bagList: MutableList<BagItem> = mutableListOf(),
    val buyRecord: List<SingleBuyRecord> = emptyList(),
    val ttlSeconds: Long = 0
)

/**
 * A bag sold through the recharge plan rechargeTplId; received / recom are "True" or "False".
 */
data class BagItem(
    val bagName: String = "",
    val recom: String = "False",
    val received: String = "False",
    val rechargeTplId: Long = 0,
    val currentPrice: String = "",
    val items: List<String> = emptyList()
)

/**
 * One recent purchase: the buyer's picture and nickname and what they were given.
 */
data class SingleBuyRecord(val headPic: String = "", val nickname: String = "", val awardInfo: String = "")

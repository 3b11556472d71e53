package com.bridedor.qiantian.bean.beans

/**
 * A video-fate match type: tag is its hot-tag picture, beans its price per minute.
 */
data class MatchTypeList(val typeName: String = "", val tag: String = "", val beans: String = "", val matchType: String = "")

package com.bridedor.qiantian.bean.beans

/**
 * A hobby tag with its colours ("#RRGGBB").
 */
data class HobbyTag(val name: String = "", val bgColor: String = "", val charColor: String = "")

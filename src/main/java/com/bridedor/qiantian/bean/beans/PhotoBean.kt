package com.bridedor.qiantian.bean.beans

/**
 * A post photo; realPerson "True" when the author is verified.
 */
data class PhotoBean(val url: String = "", val headRealPeople: Boolean = false, val realPerson: String? = null)

package com.bridedor.qiantian.bean.beans

import java.io.Serializable

/**
 * The activity popup shown at start when showPop is true.
 */
data class CommonActiveInfo(
    val showPop: Boolean = false,
    val pic: String? = null,
    val touchType: String? = null,
    val touchValue: String? = null
) : Serializable

/*
 * Turns "Male" or "Female" into its Chinese label, and gives an empty string for any other value.
 */
package com.bridedor.qiantian.constant

object Sex {
    fun getSexText(sex: String): String = when (sex) {
        "Male" -> "男"
        "Female" -> "女"
        else -> ""
    }
}

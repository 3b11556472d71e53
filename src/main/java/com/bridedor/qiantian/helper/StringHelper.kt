package com.bridedor.qiantian.helper

object StringHelper {
    fun isEmpty(s: String?): Boolean = s.isNullOrEmpty()
}

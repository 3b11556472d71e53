package com.bridedor.qiantian.bean.beans

/**
 * Whether the user has finished every verification (real name and real person).
 */
class AllAuthResult(val result: Boolean = false)

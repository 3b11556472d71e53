package com.bridedor.qiantian.manager

/**
 * App data kept in memory while the app runs.
 */
object GlobalDataPool {
    var customerUrl: String? = null
}

/*
 * A singleton that holds a customer URL and a login count as plain variables.
 */
package com.bridedor.qiantian.manager

/**
 * App data kept in memory while the app runs.
 */
object GlobalDataPool {
    var customerUrl: String? = null

    /** How many users the app has, as the last sign-in told: shown to one about to give up signing up. */
    var loginCount = 0

    /**
     * Returns loginCount for callers that use a function instead of the property.
     */
    fun getLoginNum(): Int = loginCount
}

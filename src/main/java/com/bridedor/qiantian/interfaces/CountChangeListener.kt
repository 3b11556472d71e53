/*
 * A callback that receives a count each time the count changes.
 */
package com.bridedor.qiantian.interfaces

interface CountChangeListener {
    fun countChange(count: Int)
}

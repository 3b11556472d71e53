/*
 * Hands out java.util.logging loggers by name.
 */
package com.bridedor.qiantian.utils

import java.util.logging.Logger

object ULog {
    fun getLogger(name: String): Logger = Logger.getLogger(name)
}

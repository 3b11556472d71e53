/*
 * Holds NOTIFICATION_REQUEST_CODE, a fixed request code of 1001.
 */
package com.bridedor.qiantian.constant

object BusiConstant {
    const val NOTIFICATION_REQUEST_CODE = 1001
}

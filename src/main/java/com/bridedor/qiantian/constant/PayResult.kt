/*
 * The four pay outcomes that PayResultEvent carries to its listeners.
 */
package com.bridedor.qiantian.constant

enum class PayResult {
    PAY_SUCCESS, PAY_CANCEL, PAY_FAIL, PAY_REPETITION
}

/*
 * The states a request passes through: loading, then success or one of two failures.
 */
package com.bridedor.qiantian.basic

enum class NetStateType {
    SUCCESS, LOADING, ERROR, NETWORK_ERROR
}

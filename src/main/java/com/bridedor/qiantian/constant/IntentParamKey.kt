/*
 * Sender and receiver must use the same constant for a value to arrive.
 */
package com.bridedor.qiantian.constant

/**
 * Keys of intent extras and fragment arguments, used by name.
 */
enum class IntentParamKey {
    TYPE, ID, STRING, BEAN, TARGET_INDEX, TAB_TYPE, EXTRA_FLAG_GO_HOME
}

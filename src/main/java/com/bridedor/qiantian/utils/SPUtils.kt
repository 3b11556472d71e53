package com.bridedor.qiantian.utils

object SPUtils {
    fun commitString(key: String, value: String) = SharedPreferencesUtils.commitString(key, value)
}

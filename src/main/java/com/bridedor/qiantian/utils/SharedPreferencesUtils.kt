package com.bridedor.qiantian.utils

import android.content.Context
import com.blankj.utilcode.util.Utils

object SharedPreferencesUtils {
    fun commitString(key: String, value: String?) {
        Utils.getApp().getSharedPreferences("app", Context.MODE_PRIVATE).edit().putString(key, value).commit()
    }
}

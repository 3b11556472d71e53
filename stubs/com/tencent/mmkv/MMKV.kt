// Stand-in for MMKV (com.tencent:mmkv, a JNI key-value store): a small working replacement over
// SharedPreferences, holding only the members the app calls.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val prefs: SharedPreferences) {
    fun decodeString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)

    /**
     * With a non-null default the answer is non-null, as the library's Java method is read.
     */
    @JvmName("decodeStringOrDefault")
    fun decodeString(key: String, defaultValue: String): String = prefs.getString(key, defaultValue) ?: defaultValue

    fun decodeLong(key: String, defaultValue: Long): Long = prefs.getLong(key, defaultValue)

    fun encode(key: String, value: String?): Boolean = prefs.edit().putString(key, value).commit()

    fun encode(key: String, value: Long): Boolean = prefs.edit().putLong(key, value).commit()

    companion object {
        private var default: MMKV? = null

        @JvmStatic
        fun initialize(context: Context): String {
            default = MMKV(context.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE))
            // Returns filesDir itself; MMKV returns its mmkv folder inside filesDir.
            return context.filesDir.path
        }

        // Before initialize this throws NullPointerException; MMKV throws IllegalStateException.
        @JvmStatic
        fun defaultMMKV(): MMKV = default!!
    }
}

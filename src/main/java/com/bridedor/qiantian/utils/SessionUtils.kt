package com.bridedor.qiantian.utils

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.bridedor.qiantian.database.table.Session

/**
 * The signed-in user's session, kept in SharedPreferences; login writes it.
 */
object SessionUtils {
    private val prefs get() = Utils.getApp().getSharedPreferences("session", Context.MODE_PRIVATE)

    fun setSession(session: Session) {
        prefs.edit().putLong("userId", session.userId).putString("sessionId", session.sessionId)
            .putString("nickname", session.nickname).putString("headPic", session.headPic)
            .putString("sex", session.sex).putString("vip", session.vipType).apply()
    }

    fun getUserId(): Long = prefs.getLong("userId", 0)

    fun getSessionId(): String? = prefs.getString("sessionId", "")
}

package com.bridedor.qiantian.utils

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.bridedor.qiantian.database.table.Session
import java.util.UUID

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

    @get:JvmName("userIdValue")
    val userId: Long
        get() = getUserId()

    fun getSessionId(): String? = prefs.getString("sessionId", "")

    fun getNickName(): String? = prefs.getString("nickname", null)

    fun setNickName(nickname: String?) = prefs.edit().putString("nickname", nickname).apply()

    fun getHeaderPic(): String? = prefs.getString("headPic", null)

    fun setHeaderPic(headPic: String?) = prefs.edit().putString("headPic", headPic).apply()

    fun getSex(): String? = prefs.getString("sex", null)

    fun setSex(sex: String?) = prefs.edit().putString("sex", sex).apply()

    val isMale: Boolean
        get() = getSex() == "Male"

    fun setVip(vipType: String?) = prefs.edit().putString("vip", vipType).apply()

    fun setUserType(userType: String?) = prefs.edit().putString("userType", userType).apply()

    fun setAdsCodeId(codeId: String) = prefs.edit().putString("adsCodeId", codeId).apply()

    /**
     * This install's id for the ad service, made on first use.
     */
    fun getADuuid(): String = prefs.getString("adUuid", null)
        ?: UUID.randomUUID().toString().also { prefs.edit().putString("adUuid", it).apply() }
}

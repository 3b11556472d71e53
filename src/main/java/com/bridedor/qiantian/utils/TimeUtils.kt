package com.bridedor.qiantian.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtils {
    const val TIME_FORMAT_DATE = "yyyy-MM-dd"

    /**
     * Seconds left as HH:mm:ss.
     */
    fun countDownTimeFormat(seconds: Long): String =
        String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)

    /**
     * Seconds left as mm:ss.
     */
    fun countDownMinuteFormat(seconds: Long): String = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)

    /**
     * Seconds left as days and HH:mm:ss, the days only when there are any.
     */
    fun countDownDayTimeFormat(seconds: Long): String =
        (if (seconds >= 86400) "${seconds / 86400}天" else "") + countDownTimeFormat(seconds % 86400)

    fun formatTime(millis: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date(millis))

    /**
     * A list time: HH:mm today, 昨天 yesterday, MM-dd this year, else yyyy-MM-dd.
     */
    fun formatMessageListTime(t: Long): String {
        val then = Calendar.getInstance().apply { timeInMillis = t }
        val now = Calendar.getInstance()
        val days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR)
        return when {
            now.get(Calendar.YEAR) != then.get(Calendar.YEAR) -> formatTime(t, TIME_FORMAT_DATE)
            days == 0 -> formatTime(t, "HH:mm")
            days == 1 -> "昨天"
            else -> formatTime(t, "MM-dd")
        }
    }
}

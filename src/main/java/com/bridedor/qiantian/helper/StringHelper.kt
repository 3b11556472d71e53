/*
 * Checks and formats strings for display and builds storage URLs from the server base. formatNum
 * drops a trailing zero, so 20000 gives 2w.
 */
package com.bridedor.qiantian.helper

import com.bridedor.qiantian.net.Requests
import java.text.DecimalFormat

object StringHelper {
    /**
     * True only for null and for an empty string. A string of spaces is not empty.
     */
    fun isEmpty(s: String?): Boolean = s.isNullOrEmpty()

    /**
     * An invite code is 6 to 8 letters and digits.
     */
    fun isInviteCode(s: String): Boolean = s.matches(Regex("[A-Za-z0-9]{6,8}"))

    /**
     * A count with thousands separators: 12345 -> 12,345.
     */
    fun formatNumber(n: Int): String = DecimalFormat("#,###").format(n)

    /**
     * A count, in 万 from ten thousand: 12345 -> 1.2w.
     */
    fun formatNum(n: Long): String = if (n < 10000) n.toString() else DecimalFormat("0.#").format(n / 10000.0) + "w"

    /**
     * The URL of a stored object; a full URL stays as it is.
     */
    fun getOssAudioUrl(key: String): String = if (key.startsWith("http")) key else Requests.baseUrl() + "oss/" + key

    /**
     * Follows the same rule and "oss/" prefix as the audio URL, so any key starting with "http" is
     * returned unchanged.
     */
    fun getOssVideoUrl(key: String): String = getOssAudioUrl(key)
}

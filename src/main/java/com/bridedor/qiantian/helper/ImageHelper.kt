/*
 * Gives the drawable resource that is shown as a member badge.
 */
package com.bridedor.qiantian.helper

import androidx.annotation.DrawableRes
import com.bridedor.qiantian.R

object ImageHelper {
    /**
     * The badge of a member; every member type has the same one.
     */
    @DrawableRes
    fun getVipTypeImg(vipType: String): Int = R.drawable.ic_vip_type
}

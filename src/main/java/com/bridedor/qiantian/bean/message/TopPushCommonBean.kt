/*
 * Describes a pushed top-banner message and parcels it as its seven strings, in declaration order.
 */
package com.bridedor.qiantian.bean.message

import android.os.Parcel
import android.os.Parcelable

/**
 * A pushed message shown in the top banner.
 */
data class TopPushCommonBean(
    val pic: String = "",
    val title: String = "",
    val content: String = "",
    val touchText: String = "",
    val icon: String = "",
    val touchType: String = "",
    val touchValue: String = ""
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Every field is a non-null String, so seven strings are always written.
        listOf(pic, title, content, touchText, icon, touchType, touchValue).forEach { parcel.writeString(it) }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<TopPushCommonBean> {
        override fun createFromParcel(parcel: Parcel): TopPushCommonBean {
            // Reads the seven strings back in the written order, s[0] being pic through s[6] being
            // touchValue, so the !! reads hold.
            val s = List(7) { parcel.readString()!! }
            return TopPushCommonBean(s[0], s[1], s[2], s[3], s[4], s[5], s[6])
        }

        override fun newArray(size: Int) = arrayOfNulls<TopPushCommonBean>(size)
    }
}

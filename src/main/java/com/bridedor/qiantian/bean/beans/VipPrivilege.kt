/*
 * Describes one VIP privilege and parcels it as its five strings, in declaration order.
 */
package com.bridedor.qiantian.bean.beans

import android.os.Parcel
import android.os.Parcelable

/**
 * A VIP privilege; svgInfo is its animation (an url or an asset name).
 */
data class VipPrivilege(
    val type: String? = null,
    val icon: String = "",
    val title: String = "",
    val detailIcon: String = "",
    val svgInfo: String? = null
) : Parcelable {
    /**
     * The write order here must match the reads in createFromParcel; type and svgInfo may be
     * written as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        listOf(type, icon, title, detailIcon, svgInfo).forEach { parcel.writeString(it) }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<VipPrivilege> {
        /**
         * icon, title and detailIcon are non-null fields, so their strings are always written and
         * these !! reads hold.
         */
        override fun createFromParcel(parcel: Parcel) = VipPrivilege(
            parcel.readString(), parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<VipPrivilege>(size)
    }
}

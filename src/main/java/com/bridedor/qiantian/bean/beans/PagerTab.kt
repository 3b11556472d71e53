/*
 * A pager tab that can travel in a Bundle: writeToParcel and CREATOR write and read typeName and
 * then type, in the same order.
 */
package com.bridedor.qiantian.bean.beans

import android.os.Parcel
import android.os.Parcelable

data class PagerTab(val typeName: String? = null, val type: String = "") : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(typeName)
        parcel.writeString(type)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PagerTab> {
        /**
         * The !! throws if type was read back as null, which can't come from a PagerTab that was
         * written, since its type is never null.
         */
        override fun createFromParcel(parcel: Parcel) = PagerTab(parcel.readString(), parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<PagerTab>(size)
    }
}

/*
 * Holds one nearby user's id, avatar, nickname, nickname color, sex and a selected flag, with
 * hand-written Parcelable support so the object can be passed through a Parcel.
 */
package com.bridedor.qiantian.bean.beans

import android.os.Parcel
import android.os.Parcelable

data class NearbyUserVo(
    var userId: Long = 0,
    var headPic: String = "",
    var nickname: String = "",
    var nickColor: String = "",
    var sex: String = "",
    var selected: Boolean = true
) : Parcelable {
    /**
     * Writes the fields in the same order Creator reads them back, and sends selected as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(userId)
        parcel.writeString(headPic)
        parcel.writeString(nickname)
        parcel.writeString(nickColor)
        parcel.writeString(sex)
        parcel.writeInt(if(selected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<NearbyUserVo> {
        override fun createFromParcel(parcel: Parcel): NearbyUserVo {
            // Reads the fields in write order; each !! throws if a string slot holds null, and any
            // nonzero int becomes true.
            return NearbyUserVo(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<NearbyUserVo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NearbyUserVo> = Creator()
    }

}

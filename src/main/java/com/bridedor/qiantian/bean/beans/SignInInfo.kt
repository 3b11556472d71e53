/*
 * Models the daily sign-in week and the answers around it: SignInInfo carries the week's
 * SignDetailItem days, a sign-in call gives back a SignInResult with its AwardDetail, and the
 * award activity adds a popup and an opened red packet. SignInInfo moves between screens as a
 * Parcelable by writing itself as one Gson JSON string and reading that string back, so every
 * field, the day list included, makes the trip.
 */
package com.bridedor.qiantian.bean.beans

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * The sign-in week: nowDayIndex is today's day (1-based), daysNum the days signed in a row.
 * Parcelled as its JSON.
 */
data class SignInInfo(
    val daysNum: Int = 0,
    var signDetailList: MutableList<SignDetailItem> = ArrayList(),
    var nowDaySigned: Boolean = false,
    val nowDayDoubleSigned: Boolean = false,
    val nowDayIndex: Int = 0,
    val showPopup: Boolean = false,
    val codeId: String = ""
) : Parcelable {
    /**
     * The whole object, list and all, goes into a single string, so the reading side must read
     * exactly that one string and nothing else.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<SignInInfo> {
        /**
         * Builds a new object from that JSON, equal in its fields to the one written, because both
         * sides use the same Gson mapping of this class.
         */
        override fun createFromParcel(parcel: Parcel): SignInInfo = Gson().fromJson(parcel.readString(), SignInInfo::class.java)

        /**
         * Gives empty slots that the platform fills when it unparcels a typed array of these.
         */
        override fun newArray(size: Int) = arrayOfNulls<SignInInfo>(size)
    }
}

/**
 * One day of the week: its coins (count), award picture and corner tag.
 */
data class SignDetailItem(
    var hasSigned: Boolean = false,
    var pic: String? = null,
    val count: Int = 0,
    val dayIndex: Int = 0,
    val tagPic: String? = null,
    val awardName: String = ""
)

/**
 * An award: what was given (pic, awardName, count) and where it leads.
 */
data class AwardDetail(
    val pic: String? = null,
    val awardName: String = "",
    val count: Int = 0,
    val taskInfo: String? = null,
    val touchType: String = "",
    val touchValue: String = "",
    val tips: String? = null
)

/**
 * A sign-in's answer: the day's signed picture, its award, and whether the sign-in award
 * activity (share red packets) is on.
 */
data class SignInResult(
    val pic: String = "",
    val award: AwardDetail? = null,
    val inSignInAwardAct: Boolean = false,
    val taskInfo: String? = null,
    val touchType: String = "",
    val touchValue: String = "",
    val tips: String? = null
)

/**
 * The sign-in award activity's popup; isShare: a share red packet is still to be had today.
 */
data class SignAwardActPopInfo(
    val isShare: Boolean = false,
    val awardPic: String? = null,
    val awardDesc: String? = null,
    val actTime: String? = null
)

/**
 * An opened share red packet; qrBase64 is the invite QR ("data:images/png;base64,…"), needShare:
 * it is to be shared before it can be taken.
 */
data class SignRedPacketResultInfo(
    val awardPic: String? = null,
    val awardValue: String? = null,
    val awardTip: String? = null,
    val awardDesc: String? = null,
    val qrBase64: String = "",
    val needShare: Boolean = false
)

/*
 * Models the quick-voice manager: QuickVoiceInfo lists the periods, each a QuickVoiceIndexBean
 * holding its QuickVoiceBean voices, which the adapters show with the play state.
 * QuickVoiceIndexBean and TargetUserObj travel between screens as Parcelables that write only a
 * few fields in a fixed order, and BottomAction names one entry of a bottom dialog.
 */
package com.bridedor.qiantian.bean.beans

import android.os.Parcel
import android.os.Parcelable

/**
 * A quick voice: the uploaded path, its length in seconds, the sends left and the review status.
 * Rows are found by identity, so this is no data class.
 */
class QuickVoiceBean(
    val voiceId: Long = 0,
    var voiceUrl: String = "",
    var voiceLength: Long = 0,
    val remainTimes: Int = 0,
    var remark: String = "",
    var status: String? = null,
    var statusText: String? = null
) {
    /**
     * Stays null until a player reports progress, and currentPlayProcess falls back to voiceLength
     * while it is.
     */
    private var process: Long? = null

    /**
     * Seconds left while playing; the whole length until a player sets it.
     */
    var currentPlayProcess: Long
        get() = process ?: voiceLength
        set(value) {
            // Once set, it stays non-null, so later changes to voiceLength no longer show: a
            // voiceLength of 15 shows 15s, and after setting 7 it shows 7s.
            process = value
        }
    /**
     * Set by the player; while it is true, the list shows the pause icon for this row.
     */
    var play = false
    var select = false
}

/**
 * A time period and its quick voices. The record dialog gets it with isAdd (add a voice) or
 * voiceId (replace that voice); the voice list is not parcelled.
 */
class QuickVoiceIndexBean(
    val period: String = "",
    val timeRange: String = "",
    val voiceList: MutableList<QuickVoiceBean> = mutableListOf(),
    var voiceId: Long = 0,
    var isAdd: Boolean = false,
    var select: Boolean = false
) : Parcelable {
    /**
     * Only these four fields are written, so voiceList and select come back as their defaults: an
     * empty list and false.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(period)
        parcel.writeString(timeRange)
        parcel.writeLong(voiceId)
        // isAdd is written as 1 or 0, and the reading side treats only 1 as true.
        parcel.writeInt(if (isAdd) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<QuickVoiceIndexBean> {
        /**
         * Reads in the same order as the writes; period and timeRange are non-null fields, so the
         * !! reads hold.
         */
        override fun createFromParcel(parcel: Parcel) = QuickVoiceIndexBean(
            parcel.readString()!!, parcel.readString()!!, voiceId = parcel.readLong(), isAdd = parcel.readInt() == 1
        )

        override fun newArray(size: Int) = arrayOfNulls<QuickVoiceIndexBean>(size)
    }
}

/**
 * The quick-voice manager's data: the tips, the current period and every period's voices.
 */
class QuickVoiceInfo(
    val remark: String = "",
    val currPeriod: String = "",
    val periodList: MutableList<QuickVoiceIndexBean> = mutableListOf()
)

/**
 * The user a quick voice is sent to.
 */
class TargetUserObj(val userId: Long = 0, val nickname: String? = null) : Parcelable {
    /**
     * userId goes first and nickname second, and createFromParcel reads them back in that order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(userId)
        parcel.writeString(nickname)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<TargetUserObj> {
        override fun createFromParcel(parcel: Parcel) = TargetUserObj(parcel.readLong(), parcel.readString())

        override fun newArray(size: Int) = arrayOfNulls<TargetUserObj>(size)
    }
}

/**
 * An entry of a BottomActionDialog: code tells the listener which one was tapped.
 */
data class BottomAction(val code: String, val text: String)

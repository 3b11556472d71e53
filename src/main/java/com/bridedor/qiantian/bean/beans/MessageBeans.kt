/*
 * Data holders for the Message tab and its chat features: chat-room status, a download red packet,
 * the saved fate match, new-user rewards, egg prizes, seal gifts and quick replies. Flags the
 * server sends as strings stay strings here, and the egg types are Serializable so they can go
 * into a Bundle.
 */
package com.bridedor.qiantian.bean.beans

import java.io.Serializable

/**
 * The Message tab's chat-room data: the goddess banner ads (null in a status answer), the
 * auto strike-up status ("True"/"False") and the red-packet / call / contacts flags.
 */
data class ChatRoomInfo(
    val godBanner: List<AdInfoBean>? = null,
    val autoStrikeUp: String? = null,
    val godRed: Boolean = false,
    val callMark: Boolean = false,
    val contactsDot: Boolean = false
)

/**
 * The download-app red packet: hasRedPacket "True" when there is one.
 */
data class DownloadData(val hasRedPacket: String = "False", val redPacketPic: String = "")

/**
 * The saved fate-video match, kept as JSON under MMKV "fatevideo".
 */
data class FateMatchInfo(val videoHeads: List<String> = emptyList())

/**
 * The new-user reward panel: isDisplay decides whether it shows, items are its tasks and touchType
 * is its own touch target.
 */
data class NewUserRewardInfo(
    val isDisplay: Boolean = false,
    val items: List<NewUserRewardItem> = emptyList(),
    val touchType: String = ""
)

/**
 * One prize of an egg hit, listed by EggHitSumResult.
 */
data class EggPrize(val icon: String = "", val name: String = "", val count: Int = 0) : Serializable

/**
 * An egg-hit result: prizeBeans and the prizes won; every field type is Serializable, so the whole
 * result can be put in a Bundle.
 */
data class EggHitSumResult(val prizeBeans: Int = 0, val prizeList: List<EggPrize> = emptyList()) : Serializable

/**
 * A seal gift: sealCustom "True" when the sender names the seal; sealDays and beans are per gift.
 */
data class LiveGiftDto(
    val giftId: Long = 0,
    val sealCustom: String? = null,
    val sealName: String = "",
    val sealPic: String = "",
    val sealDays: Int = 0,
    val beans: Int = 0
)

/**
 * A quick reply: replyId <= 0 for the default ones; remainTimes null when unlimited.
 */
data class FastReplyBean(val replyId: Long = 0, val content: String = "", val remainTimes: Int? = null)

/**
 * The quick replies with limitNum; the list is mutable so entries can be added or removed in
 * place.
 */
data class FastReplyList(val list: MutableList<FastReplyBean> = mutableListOf(), val limitNum: Int = 0)

/**
 * Has no members, so an instance carries no data.
 */
class ConversationBasicBean

/**
 * Posted when a love certificate has been queued in HuanQueViewModel.list.
 */
class LoveCertEvent

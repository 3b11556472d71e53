// Part of the backend replacement (see Backend.kt): the Message tab's calls, quick replies and seal gifts.
package backend

import com.bridedor.qiantian.bean.beans.AdInfoBean
import com.bridedor.qiantian.bean.beans.DownloadData
import com.bridedor.qiantian.bean.beans.FastReplyBean
import com.bridedor.qiantian.bean.beans.FastReplyList
import com.bridedor.qiantian.bean.beans.LiveGiftDto
import com.bridedor.qiantian.bean.beans.NewUserRewardInfo
import com.bridedor.qiantian.bean.beans.NewUserRewardItem

internal fun Backend.installMessage() {
    // The goddess ads and the download red packet are offered to men.
    val goddessAds = listOf(
        AdInfoBean("FemaleAct", null, "pic", "ad/goddess.png"),
        AdInfoBean("url", "https://h5.example/goddess/rank", "pic", "ad/goddess_rank.png"),
    )
    val unread = HashMap<Long, Int>()
    val chatUp = HashMap<Long, String>()
    val missedCalls = hashMapOf(10001L to 1)
    val newFriends = hashMapOf(10002L to 1)
    val replies = HashMap<Long, MutableList<FastReplyBean>>()
    var nextReplyId = 1L
    val defaultReplies = listOf("你好呀，很高兴认识你～", "在忙吗？想和你聊聊天")
    val seals = listOf(
        LiveGiftDto(301, "True", "自定义", "seal/custom.png", 7, 520),
        LiveGiftDto(302, "False", "守护", "seal/guard.png", 30, 1314),
    ).associateBy { it.giftId }

    fun male() = user.sex == "Male"
    fun flags(banner: Boolean) = mapOf(
        "godBanner" to if (!banner) null else if (male()) goddessAds else emptyList(),
        "autoStrikeUp" to if (banner) chatUp[userId] ?: "False" else null,
        "godRed" to male(),
        "callMark" to ((missedCalls[userId] ?: 0) > 0),
        "contactsDot" to ((newFriends[userId] ?: 0) > 0),
    )
    // Default replies (ids <= 0) are free for members and used up for the others; own ones are unlimited.
    fun repliesOf() = replies.getOrPut(userId) { mutableListOf() }
    fun limit() = if (user.vipOpened) 10 else 3

    route("message/chatRoom") { flags(true) }
    route("message/status") { flags(false) }
    route("message/downloadData") {
        DownloadData(if (male()) "True" else "False", "activity/download_red.png")
    }
    // Each user of the other sex has sent one unread message until all are marked read.
    route("message/unreadCount") { unread[userId] ?: others.size }
    route("message/clearUnread") { unread[userId] = 0; null }
    route("message/updateChatUpStatus") { call ->
        val status = call.str("status")?.takeIf { it == "True" || it == "False" } ?: throw Backend.Refused(400, "状态有误")
        chatUp[userId] = status
        status
    }
    // Fate matches: users of the other sex in the same city.
    route("fate/unreadCount") { others.count { it.city == user.city } }
    route("user/newUserRewardInfo") {
        val items = listOf(
            NewUserRewardItem("task/real_head.png", "+20", "真人认证", if (user.realPerson == "True") "Finished" else "NotFinish", "RealHead"),
            NewUserRewardItem("task/vip.png", "+50", "开通会员", if (user.vipOpened) "Finished" else "NotFinish", "Vip"),
            NewUserRewardItem("task/recharge.png", "+30", "首次充值", if (user.coins > 0) "Finished" else "NotFinish", "Recharge"),
        )
        NewUserRewardInfo(items.any { it.status == "NotFinish" }, items, "TaskCenter")
    }
    route("message/quickReplyList") {
        val defaults = defaultReplies.mapIndexed { i, text -> FastReplyBean(-i.toLong(), text, if (user.vipOpened) null else 0) }
        FastReplyList((repliesOf() + defaults).toMutableList(), limit())
    }
    route("message/addQuickReply") { call ->
        val content = call.str("content")?.trim().orEmpty()
        if (content.isEmpty()) throw Backend.Refused(400, "请输入快捷回复内容")
        if (repliesOf().size >= limit()) throw Backend.Refused(1301, "最多只可添加${limit()}条快捷回复")
        FastReplyBean(nextReplyId++, content).also { repliesOf().add(0, it) }
    }
    route("message/delQuickReply") { call ->
        val id = call.long("replyId") ?: 0
        if (id <= 0) throw Backend.Refused(1302, "默认快捷回复不可删除")
        if (!repliesOf().removeIf { it.replyId == id }) throw Backend.Refused(404, "快捷回复不存在")
        null
    }
    // A seal costs its beans per count; a custom seal needs its name.
    route("gift/sendSeal") { call ->
        val seal = seals[call.long("giftId")] ?: throw Backend.Refused(404, "礼物不存在")
        val count = call.long("count")?.takeIf { it in 1..99 } ?: throw Backend.Refused(400, "数量有误")
        if (seal.sealCustom == "True" && call.str("sealName").isNullOrBlank()) throw Backend.Refused(400, "请先填写盖章名称")
        val cost = seal.beans * count
        if (user.coins < cost) throw Backend.Refused(1401, "金币不足")
        user.coins -= cost
        user.coins
    }
}

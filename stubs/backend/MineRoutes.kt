// Part of the backend replacement (see Backend.kt): the Mine tab's profile, daily sign-in and its
// share red packets, gift offer, invite codes, balance and account check.
package backend

import com.bridedor.qiantian.bean.beans.AdInfoBean
import com.bridedor.qiantian.bean.beans.AwardDetail
import com.bridedor.qiantian.bean.beans.BaseInfoVO
import com.bridedor.qiantian.bean.beans.ChargeDiscount
import com.bridedor.qiantian.bean.beans.CustomerInfoVO
import com.bridedor.qiantian.bean.beans.SignAwardActPopInfo
import com.bridedor.qiantian.bean.beans.SignDetailItem
import com.bridedor.qiantian.bean.beans.SignInInfo
import com.bridedor.qiantian.bean.beans.SignInResult
import com.bridedor.qiantian.bean.beans.SignRedPacketResultInfo
import com.bridedor.qiantian.bean.beans.UserDataTab
import com.bridedor.qiantian.bean.beans.UserDetailInfo
import com.bridedor.qiantian.bean.beans.UserLookMeVO
import com.bridedor.qiantian.bean.beans.VipInfo
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer
import java.time.LocalDate
import java.util.Base64
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import kotlin.math.ceil
import kotlin.math.sqrt

internal fun Backend.installMine() {
    /** A user's sign-in run: days in a row up to last, the day doubled, the day the popup was asked. */
    class Signs(var streak: Int = 0, var last: LocalDate? = null, var doubled: LocalDate? = null, var asked: LocalDate? = null)

    val signs = HashMap<Long, Signs>()
    val packetTaken = HashMap<Long, LocalDate>()
    val giftEnds = HashMap<Long, Long>()
    val visitorsSeen = HashMap<Long, Int>()
    users.values.forEach { it.inviteCode = it.inviteCode ?: "QT${it.userId}" }

    fun coinsOf(day: Int) = if (day == 7) 100 else day * 10
    fun inviteLink(p: Backend.Profile) = p.inviteCode?.let { "https://h5.example/invite?code=$it" }

    // The week of the run: a run broken for a day starts again at day 1.
    fun signInfo(): SignInInfo {
        val s = signs.getOrPut(userId) { Signs() }
        val today = LocalDate.now()
        val signed = s.last == today
        val streak = if (signed || s.last == today.minusDays(1)) s.streak else 0
        val done = if (signed) (streak - 1) % 7 + 1 else streak % 7
        val days = (1..7).map {
            SignDetailItem(it <= done, if (it <= done) "sign/signed.png" else "sign/day$it.png", coinsOf(it), it,
                if (it == 7) "sign/tag_big.png" else null, "${coinsOf(it)}金币")
        }
        return SignInInfo(streak, days.toMutableList(), signed, s.doubled == today, if (signed) done else done + 1, false, "sign_double_video")
    }

    route("user/queryUserDetail") {
        val p = user
        val now = System.currentTimeMillis()
        val today = LocalDate.now()
        val s = signs.getOrPut(userId) { Signs() }
        // The sign-in popup is asked for once a day while today is unsigned.
        val sign = signInfo().let { if (!it.nowDaySigned && s.asked != today) it.copy(showPopup = true) else it }
        s.asked = today
        val link = inviteLink(p)
        UserDetailInfo(
            rechargeBagTtl = maxOf(0, giftEnds.getOrPut(userId) { now + 86_400_000 } - now) / 1000,
            customerUrl = "https://h5.example/kefu?userId=${p.userId}",
            baseInfoVO = BaseInfoVO(p.headPic, p.nickname, p.userId, if (p.vipOpened) "Vip" else null, "Normal", p.anchorLevel, p.realName, p.realPerson),
            smallPics = listOf("icon/real_name_${p.realName}.png", "icon/real_person_${p.realPerson}.png"),
            showCustomer = "True",
            perfectInfoAwardPic = if (p.birthday == null) "award/perfect_info.png" else "",
            levelText = "Lv.${p.anchorLevel}",
            authInfoAwardPic = if (p.realName == "False") "award/auth.png" else null,
            adList = if (p.vipOpened) ArrayList() else arrayListOf(
                AdInfoBean("url", "https://h5.example/activity/sign", "pic", "ad/sign.png"),
                AdInfoBean("SignInDialog", null, "pic", "ad/sign_dialog.png")
            ),
            userLookMeVO = UserLookMeVO(p.visitors.size),
            chargeDiscount = ChargeDiscount(if (p.vipOpened) "" else "recharge/first_charge.png"),
            signInInfo = sign,
            vipInfo = VipInfo(p.vipOpened, if (p.vipOpened) "会员特权生效中" else "开通会员享专属特权"),
            shareUrl = link,
            showInvite = if (user.invitedBy != null) "False" else "True",
            showInviteFriend = if (link != null) "True" else "False",
            customerInfoVO = CustomerInfoVO(),
            userDataTabList = listOf(UserDataTab("Visit", p.visitors.size - (visitorsSeen.put(userId, p.visitors.size) ?: 0)))
        )
    }
    route("task/signIn") { call ->
        val info = signInfo()
        if (info.nowDaySigned) throw Backend.Refused(1301, "今日已签到")
        val day = info.nowDayIndex
        if (call.long("dayIndex") != day.toLong()) throw Backend.Refused(1302, "今天是第${day}天")
        signs.getValue(userId).apply { streak = info.daysNum + 1; last = LocalDate.now() }
        user.coins += coinsOf(day)
        SignInResult(
            "sign/signed.png", AwardDetail("sign/coin.png", "${coinsOf(day)}金币", coinsOf(day)),
            packetTaken[userId] != LocalDate.now(), "连续签到7天得${coinsOf(7)}金币", "TaskCenter", "", "已连续签到${info.daysNum + 1}天"
        )
    }
    route("task/getDoubleReward") { call ->
        val info = signInfo()
        if (!info.nowDaySigned) throw Backend.Refused(1303, "今日还未签到")
        if (info.nowDayDoubleSigned) throw Backend.Refused(1304, "今日已领取双倍奖励")
        if (call.str("dayIndex") != info.nowDayIndex.toString()) throw Backend.Refused(1302, "今天是第${info.nowDayIndex}天")
        signs.getValue(userId).doubled = LocalDate.now()
        user.coins += coinsOf(info.nowDayIndex)
        AwardDetail("sign/coin.png", "${coinsOf(info.nowDayIndex)}金币", coinsOf(info.nowDayIndex))
    }
    // A share red packet is to be had once a day, in the month of the activity.
    route("task/getSignInAwardActPop") { call ->
        val today = LocalDate.now()
        val taken = packetTaken[userId] == today
        val desc = if (call.str("type") == "Share") "${if (taken) 1 else 0}个" else "签到获得${coinsOf(signInfo().nowDayIndex)}金币，分享再领红包"
        SignAwardActPopInfo(!taken, "sign/red_packet.png", desc, "活动时间：${today.withDayOfMonth(1)}至${today.withDayOfMonth(today.lengthOfMonth())}")
    }
    // The packet is to be shared until someone has bound the user's invite code; the QR holds the
    // invite link, none for a user without a code.
    route("task/getSignInRedPacketResult") {
        packetTaken[userId] = LocalDate.now()
        val needShare = users.values.none { it.invitedBy == userId }
        val qr = inviteLink(user)?.let { "data:images/png;base64," + Base64.getEncoder().encodeToString(codePng(it)) } ?: ""
        SignRedPacketResultInfo(
            "sign/red_packet_open.png", String.format("%.2f", (88 + 10 * signInfo().daysNum) / 100.0),
            if (needShare) "分享给好友后领取" else "已存入钱包", "好友扫码注册，你再得一个红包", qr, needShare
        )
    }
    // Taking up the gift offer closes it; true when it was still open.
    route("user/searchGiftInfo") {
        val now = System.currentTimeMillis()
        ((giftEnds[userId] ?: 0) > now).also { giftEnds[userId] = now }
    }
    openRoute("user/checkInviteCode") { call ->
        if (users.values.none { it.inviteCode == call.str("code") }) throw Backend.Refused(1311, "无效邀请码")
        null
    }
    route("user/bindInviteCode") { call ->
        val owner = users.values.firstOrNull { it.inviteCode == call.str("code") && it.userId != userId }
            ?: throw Backend.Refused(1311, "邀请码无效")
        if (user.invitedBy != null) throw Backend.Refused(1312, "已绑定过邀请码")
        user.invitedBy = owner.userId
        null
    }
    route("user/queryBalance") { user.coins }
    route("user/checkAuthor") {
        when {
            user.realName == "False" -> throw Backend.Refused(1130, "请先完成实名认证")
            user.birthday == null -> throw Backend.Refused(1128, "请先完善资料")
            user.phone == null -> throw Backend.Refused(1129, "请先绑定手机号")
        }
        null
    }
}

/**
 * A PNG (8-bit grey) of text's bits as a square of 4-pixel modules, dark for a 1, read row by row.
 */
private fun codePng(text: String): ByteArray {
    val bits = text.toByteArray()
    val n = ceil(sqrt(bits.size * 8.0)).toInt()
    val side = n * 4
    val rows = ByteArrayOutputStream()
    DeflaterOutputStream(rows).use { out ->
        for (y in 0 until side) {
            out.write(0)
            for (x in 0 until side) {
                val i = y / 4 * n + x / 4
                out.write(if (i < bits.size * 8 && (bits[i / 8].toInt() shr (7 - i % 8)) and 1 == 1) 0 else 255)
            }
        }
    }
    val png = ByteArrayOutputStream()
    val data = DataOutputStream(png)
    fun chunk(type: String, body: ByteArray) {
        val typed = type.toByteArray() + body
        data.writeInt(body.size)
        data.write(typed)
        data.writeInt(CRC32().apply { update(typed) }.value.toInt())
    }
    data.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
    chunk("IHDR", ByteBuffer.allocate(13).putInt(side).putInt(side).put(8).put(0).put(0).put(0).put(0).array())
    chunk("IDAT", rows.toByteArray())
    chunk("IEND", ByteArray(0))
    return png.toByteArray()
}

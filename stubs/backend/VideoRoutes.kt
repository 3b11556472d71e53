// Part of the backend replacement (see Backend.kt): the Video tab's calls and the video speed match.
package backend

import com.bridedor.qiantian.bean.beans.AdInfoBean
import com.bridedor.qiantian.bean.beans.AllAuthResult
import com.bridedor.qiantian.bean.beans.MatchApplyResult
import com.bridedor.qiantian.bean.beans.MatchFriend
import com.bridedor.qiantian.bean.beans.SingleVideo
import com.bridedor.qiantian.bean.beans.VideoMatchInfo
import com.bridedor.qiantian.bean.beans.VideoRow
import com.bridedor.qiantian.basic.RootListData
import com.bridedor.qiantian.constant.BannerResType
import com.bridedor.qiantian.constant.BannerTouchType

internal fun Backend.installVideo() {
    val pageSize = 10
    val matchSeconds = 300L
    val matchTimes = 5
    // userId -> when the running match ends (ms)
    val matchEnds = HashMap<Long, Long>()
    val applies = HashMap<Long, Int>()

    fun ttl() = ((matchEnds[userId] ?: 0L) - System.currentTimeMillis() + 999).coerceAtLeast(0) / 1000

    route("user/checkUserInfoAllAuth") { AllAuthResult(user.realName == "True" && user.realPerson == "True") }
    // The first page opens with an ad banner; then the users of the other sex, pageSize a page.
    route("video/recommendVideos") { call ->
        val page = (call.long("page") ?: 1L).toInt().coerceAtLeast(1)
        val cards = others.map {
            VideoRow(1, SingleVideo(it.userId, it.nickname, it.age ?: 0, it.city, if (it.vipOpened) "Vip" else "", "video/${it.userId}.png", it.onlineStatus))
        }
        val rows = cards.drop((page - 1) * pageSize).take(pageSize)
        val ad = VideoRow(2, ads = listOf(AdInfoBean(BannerTouchType.url, "https://h5.example/video/vip", BannerResType.pic, "ad/video_vip.png")))
        RootListData(page == 1, if (page == 1) listOf(ad) + rows else rows, cards.size > page * pageSize)
    }
    route("match/videoMatchInfo") {
        val left = matchTimes - (applies[userId] ?: 0)
        val touch = if (user.realPerson != "True") VideoMatchInfo.TouchInfo("未真人认证？去认证", "RealName", "") else null
        VideoMatchInfo(user.headPic, "今日剩余${left}次匹配机会", others.map { MatchFriend(it.headPic, it.nickname) }.toMutableList(),
            touch, "https://h5.example/video/match_rule", ttl() > 0, ttl())
    }
    // The expected wait shrinks with the number of users who may answer.
    route("match/applyMatch") {
        if (ttl() > 0) throw Backend.Refused(1301, "正在匹配中")
        if ((applies[userId] ?: 0) >= matchTimes) throw Backend.Refused(1302, "今日匹配次数已用完")
        val count = others.size
        if (count == 0) throw Backend.Refused(1303, "暂无可匹配的用户")
        applies[userId] = (applies[userId] ?: 0) + 1
        matchEnds[userId] = System.currentTimeMillis() + matchSeconds * 1000
        MatchApplyResult(120L / count, ttl())
    }
    route("match/cancelMatch") {
        if (ttl() == 0L) throw Backend.Refused(1304, "当前没有匹配")
        matchEnds.remove(userId)
        true
    }
}

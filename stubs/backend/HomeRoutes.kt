// Part of the backend replacement (see Backend.kt): the home tab's recommend list, its base data and call prices.
package backend

import com.bridedor.qiantian.basic.RootListData
import com.bridedor.qiantian.bean.beans.AdInfoBean
import com.bridedor.qiantian.bean.beans.EldUserInfo
import com.bridedor.qiantian.bean.beans.RecommendBaseInfo
import com.bridedor.qiantian.bean.beans.RecommendRow
import com.bridedor.qiantian.constant.BannerResType
import com.bridedor.qiantian.constant.BannerTouchType

internal fun Backend.installHome() {
    val pageSize = 10
    val statusTexts = mapOf("Online" to "在线", "Busy" to "忙碌", "Offline" to "离线")
    val ads = listOf(AdInfoBean(BannerTouchType.url, "https://h5.example/recommend", BannerResType.pic, "ad/recommend.png"))

    fun card(p: Backend.Profile): EldUserInfo {
        return EldUserInfo(
            p.userId, p.nickname, if (p.vipOpened) "#FFFFD700" else null,
            p.age ?: 18, p.city,
            if (p.vipOpened) "Vip" else "", "cover/${p.userId}.jpg", "video/${p.userId}.mp4", p.freeTime,
            p.onlineStatus, statusTexts[p.onlineStatus] ?: ""
        )
    }

    // Users of the other sex, a page at a time; the first page also carries an ad row in its second line.
    route("home/recommendList") { call ->
        val page = call.str("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val rows = others.drop((page - 1) * pageSize).take(pageSize).map { RecommendRow(1, card(it)) }.toMutableList()
        if (page == 1 && rows.isNotEmpty()) rows.add(minOf(2, rows.size), RecommendRow(2, ads = ads))
        RootListData(page == 1, rows, page * pageSize < others.size)
    }
    // Women may apply to be recommended.
    route("home/recommendBase") {
        RecommendBaseInfo(user.sex == "Female", "申请上推荐", user.realPerson == "True", user.realName == "True")
    }
    route("home/callPrice") { call ->
        val other = users[call.long("userId")] ?: throw Backend.Refused(404, "用户不存在")
        other.anchorLevel * 20
    }
}

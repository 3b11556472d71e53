// Part of the backend replacement (see Backend.kt): sign-in and the home screen's calls.
package backend

import com.bridedor.qiantian.bean.beans.CommonActiveInfo
import com.bridedor.qiantian.bean.beans.RetainInfo
import com.bridedor.qiantian.bean.beans.UserEnterRoomRespBase
import com.bridedor.qiantian.database.table.Session

internal fun Backend.installStart() {
    val popupSeen = HashSet<Long>()
    val bagReceived = HashSet<Long>()
    val families = mapOf("杭州" to "杭州同城交友群")
    val liveRooms = mapOf(501L to true, 502L to false)
    val lastWatched = HashMap<Long, Long>()

    openRoute("login/loginBySubAccount") { call ->
        val id = call.long("userId") ?: throw Backend.Refused(400, "缺少账号")
        val session = signIn(id)
        Session(id, session, user.nickname, user.headPic, user.sex, loginCount = users.size)
    }
    // The activity popup shows once per user.
    route("user/getSocActPopupInfo") {
        CommonActiveInfo(popupSeen.add(userId), "activity/new_year.png", "url", "https://h5.example/activity/new_year")
    }
    route("user/receiveNewUserBag") {
        if (!bagReceived.add(userId)) throw Backend.Refused(1101, "新人礼包已领取")
        null
    }
    // Offers the family group of the user's city, else someone of the other sex, nearest first.
    route("social/stay") { call ->
        val city = call.str("city")
        val family = families[city]
        if (family != null) {
            RetainInfo("family/${city.hashCode()}.png", family, "EnterFamily", city!!, "加入群聊", city)
        } else {
            val other = others.sortedBy { if (it.city == (city ?: user.city)) 0 else 1 }
                .firstOrNull() ?: throw Backend.Refused(1102, "附近暂无推荐")
            RetainInfo(other.headPic, other.nickname, "PrivateChat", other.city, "找她聊聊", other.userId.toString())
        }
    }
    // Without a programId the user's last watched room; an ended room answers code 1201.
    route("liveRoom/getLivRoomBase") { call ->
        val id = call.long("programId") ?: lastWatched[userId] ?: throw Backend.Refused(1202, "暂无观看记录", UserEnterRoomRespBase())
        val live = liveRooms[id] ?: throw Backend.Refused(404, "直播间不存在")
        lastWatched[userId] = id
        if (!live) throw Backend.Refused(1201, "直播已结束", UserEnterRoomRespBase())
        UserEnterRoomRespBase()
    }
}

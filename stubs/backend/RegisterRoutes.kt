// Part of the backend replacement (see Backend.kt): the fill-profile screen after sign-up (random
// nicknames, saving the profile); the avatar goes through the file storage of VoiceRoutes.kt.
package backend

import java.time.LocalDate

internal fun Backend.installRegister() {
    val names = mapOf(
        "Male" to listOf("清风少年", "山海旅人", "追光者", "南巷书生", "北岛晴空", "一叶知秋"),
        "Female" to listOf("温柔月光", "小雨点", "栀子花开", "半夏微凉", "甜甜圈", "云朵糖"),
    )
    val offered = HashMap<Long, String>()

    // A name of the sex's list, never the one offered last nor the user's own.
    route("user/randomNickname") { call ->
        val list = names[call.str("sex")] ?: throw Backend.Refused(400, "性别错误")
        list.filter { it != offered[userId] && it != user.nickname }.random().also { offered[userId] = it }
    }
    // An invite code is kept only when it is another user's.
    route("user/updateInformation") { call ->
        val nickname = call.str("nickname")?.trim().orEmpty()
        if (nickname.isEmpty()) throw Backend.Refused(1401, "请输入昵称")
        val sex = call.str("sex")?.takeIf { it in names } ?: throw Backend.Refused(400, "性别错误")
        val birthday = call.str("birthday")?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
            ?: throw Backend.Refused(1402, "请选择生日")
        if (birthday.plusYears(18).isAfter(LocalDate.now())) throw Backend.Refused(1403, "平台禁止18岁以下用户注册")
        val p = user
        p.nickname = nickname
        p.sex = sex
        p.birthday = birthday.toString()
        call.str("headerPic")?.takeIf { it.isNotEmpty() }?.let { p.headPic = it }
        users.values.firstOrNull { it.inviteCode == call.str("inviteCode") && it !== p }?.let { p.invitedBy = it.userId }
        null
    }
}

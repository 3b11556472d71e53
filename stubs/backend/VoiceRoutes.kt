// Part of the backend replacement (see Backend.kt): quick voices by time period, their review and
// send limit, greetings, and the file storage (uploads and their downloads).
package backend

import com.bridedor.qiantian.bean.beans.QuickVoiceBean
import com.bridedor.qiantian.bean.beans.QuickVoiceIndexBean
import com.bridedor.qiantian.bean.beans.QuickVoiceInfo
import java.time.LocalTime

internal fun Backend.installVoice() {
    val limit = 3

    class Voice(val id: Long, val userId: Long, val period: String, var url: String, var length: Long) {
        var status = "Pending"
        var remark = ""
        var remain = limit
    }

    val statusText = mapOf("Pending" to "审核中", "Pass" to "审核通过", "Refuse" to "审核未通过")
    // period to its hours [from, to)
    val periods = linkedMapOf("Night" to 0..5, "Morning" to 6..11, "Afternoon" to 12..17, "Evening" to 18..23)
    val voices = ArrayList<Voice>()
    var nextVoiceId = 1L
    val files = HashMap<String, ByteArray>()
    val greetings = HashMap<Int, Pair<Long, String>>()

    fun range(period: String) = periods.getValue(period).let { "%02d:00-%02d:00".format(it.first, it.last + 1) }
    fun current() = periods.entries.first { LocalTime.now().hour in it.value }.key
    fun Voice.bean() = QuickVoiceBean(id, url, length, remain, remark, status, statusText[status])
    fun voice(call: Backend.Call) =
        voices.find { it.id == call.long("voiceId") && it.userId == userId } ?: throw Backend.Refused(404, "快捷语音不存在")
    fun recorded(call: Backend.Call): Pair<String, Long> {
        val url = call.str("voiceUrl")?.takeIf { it.isNotEmpty() } ?: throw Backend.Refused(400, "请先上传录音")
        val length = call.long("voiceLength")?.takeIf { it in 2..60 } ?: throw Backend.Refused(400, "录音时长有误")
        return url to length
    }
    fun list(period: String, approved: Boolean) = voices
        .filter { it.userId == userId && it.period == period && (!approved || it.status == "Pass") }
        .map { it.bean() }.toMutableList()

    route("voice/quickIndex") {
        val list = periods.keys.map { QuickVoiceIndexBean(it, range(it), list(it, false)) }
        QuickVoiceInfo("快捷语音审核通过后可在对应时段使用，每条最多发送${limit}次", current(), list.toMutableList())
    }
    route("voice/quickSendInfo") { current().let { QuickVoiceIndexBean(it, range(it), list(it, true)) } }
    route("voice/addQuick") { call ->
        val period = call.str("period")?.takeIf { it in periods } ?: throw Backend.Refused(400, "时段有误")
        val (url, length) = recorded(call)
        Voice(nextVoiceId++, userId, period, url, length).also { voices.add(it) }.bean()
    }
    // A new recording goes to review again with a full send count.
    route("voice/replaceQuick") { call ->
        val (url, length) = recorded(call)
        voice(call).apply { this.url = url; this.length = length; status = "Pending"; remain = limit }.bean()
    }
    route("voice/deleteQuick") { call -> voice(call).also { voices.remove(it) }.id }
    route("voice/quickRemark") { call ->
        val remark = call.str("remark").orEmpty()
        if (remark.isEmpty() || remark.length > 10) throw Backend.Refused(400, "备注最多10个字")
        voice(call).apply { this.remark = remark }.bean()
    }
    // The reviewer's verdict on a voice.
    openRoute("voice/review") { call ->
        voices.find { it.id == call.long("voiceId") }?.apply { status = if (call.str("pass") == "True") "Pass" else "Refuse" }?.id
            ?: throw Backend.Refused(404, "快捷语音不存在")
    }
    // Counts a send of an approved voice of the current period to another user.
    route("voice/checkQuick") { call ->
        val voice = voice(call)
        if (voice.status != "Pass" || voice.period != current()) throw Backend.Refused(1401, "该语音当前不可用")
        val target = call.long("targetUserId")
        if (target == userId || target !in users) throw Backend.Refused(404, "发送目标无效")
        if (voice.remain <= 0) throw Backend.Refused(1402, "该录制已达到发送限制，请重新录制")
        --voice.remain
    }

    route("greet/add") { call ->
        val content = call.str("content")?.takeIf { call.str("type") == "Voice" && "?sc=" in it } ?: throw Backend.Refused(400, "招呼内容有误")
        (greetings.size + 1).also { greetings[it] = userId to content }
    }
    route("greet/update") { call ->
        val id = call.str("cfgId")?.toIntOrNull()?.takeIf { greetings[it]?.first == userId } ?: throw Backend.Refused(404, "招呼不存在")
        greetings[id] = userId to (call.str("content")?.takeIf { "?sc=" in it } ?: throw Backend.Refused(400, "招呼内容有误"))
        null
    }

    // A multipart upload of the part "file" under the part "dir"; the answer is the stored path.
    route("file/upload") { call ->
        val file = call.files["file"] ?: throw Backend.Refused(400, "请选择文件")
        val dir = call.str("dir")?.trim('/')?.takeIf { it.isNotEmpty() } ?: throw Backend.Refused(400, "目录有误")
        "$dir/$userId-${files.size + 1}".also { files[it] = file }
    }
    openRoute("oss/") { call -> files[call.path.removePrefix("oss/")] ?: throw Backend.Refused(404, "文件不存在") }
}

// Part of the backend replacement (see Backend.kt): the reports users made and received, in pages, and revoking one.
package backend

import com.bridedor.qiantian.bean.beans.ReportRecordBean
import com.bridedor.qiantian.bean.beans.ReportRecordPage

internal fun Backend.installReport() {
    class Report(val id: Long, val by: Long, val of: Long, val kind: String, val detail: String, val pics: List<String>, var status: String)

    val statusText = mapOf("Processing" to "处理中", "Done" to "已处理", "Revoked" to "已撤销")
    val pageSize = 5
    val reports = mutableListOf(
        Report(1, 10001, 10002, "虚假信息", "资料照片不是本人", listOf("report/1a.png"), "Done"),
        Report(2, 10001, 10003, "骚扰谩骂", "多次发送辱骂消息", emptyList(), "Done"),
        Report(3, 10002, 10001, "色情低俗", "发送不雅图片", listOf("report/3a.png"), "Processing"),
        Report(4, 10001, 10002, "诈骗", "索要转账", listOf("report/4a.png", "report/4b.png"), "Done"),
        Report(5, 10003, 10001, "骚扰谩骂", "言语骚扰", emptyList(), "Done"),
        Report(6, 10001, 10003, "广告营销", "发送广告链接", emptyList(), "Done"),
        Report(7, 10002, 10003, "虚假信息", "冒充他人", emptyList(), "Processing"),
        Report(8, 10001, 10002, "色情低俗", "视频中有不雅行为", listOf("report/8a.png"), "Done"),
        Report(9, 10001, 10003, "其他", "头像违规", emptyList(), "Processing"),
    )

    // Newest first; the other side's name goes with each report.
    route("report/reportRecords") { call ->
        val made = when (call.str("type")) {
            "ActiveParty" -> true
            "PassiveParty" -> false
            else -> throw Backend.Refused(400, "举报类型错误")
        }
        val page = call.long("page")?.takeIf { it > 0 }?.toInt() ?: 1
        val own = reports.filter { if (made) it.by == userId else it.of == userId }.sortedByDescending { it.id }
        val list = own.drop((page - 1) * pageSize).take(pageSize).map {
            val other = users[if (made) it.of else it.by]?.nickname ?: ""
            ReportRecordBean(it.id, it.status, statusText.getValue(it.status), it.of.toInt(), "2024-05-${10 + it.id} 20:00",
                other, it.kind, it.detail, it.pics.toMutableList())
        }
        ReportRecordPage(list, if (own.size > page * pageSize) "True" else "False")
    }
    // Only the user's own report, and only while it is being processed.
    route("report/revokeReport") { call ->
        val report = reports.find { it.id == call.long("reportId") } ?: throw Backend.Refused(404, "举报不存在")
        if (report.by != userId) throw Backend.Refused(1301, "只能撤销自己的举报")
        if (report.status != "Processing") throw Backend.Refused(1302, "举报已处理，不能撤销")
        report.status = "Revoked"
        null
    }
}

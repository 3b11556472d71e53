package com.bridedor.qiantian.bean.beans

/**
 * A report: displayStatus "Processing" can still be revoked; userName is the other side; pics are
 * stored object keys.
 */
data class ReportRecordBean(
    val reportId: Long = 0,
    var displayStatus: String = "",
    var statusDesc: String = "",
    val beReportUserId: Int = 0,
    val createTime: String = "",
    val userName: String = "",
    val reportTypeDesc: String = "",
    val detail: String = "",
    val pics: MutableList<String> = mutableListOf(),
)

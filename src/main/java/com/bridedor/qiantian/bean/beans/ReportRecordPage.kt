package com.bridedor.qiantian.bean.beans

/**
 * A page of report records; hasMore "True" while pages follow.
 */
class ReportRecordPage(val list: List<ReportRecordBean> = emptyList(), val hasMore: String = "False")

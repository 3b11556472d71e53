package com.bridedor.qiantian.bean.forms

/**
 * type "ActiveParty" (reports made) or "PassiveParty" (reports received); page from 1.
 */
class ReportRecordForm(val type: String, val page: Int)

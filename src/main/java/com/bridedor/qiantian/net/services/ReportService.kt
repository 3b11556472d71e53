/*
 * POSTs for the user's reports: a page of past records chosen by ReportRecordForm, and withdrawing
 * one report through its id form.
 */
package com.bridedor.qiantian.net.services

import com.bridedor.qiantian.basic.Wrapper
import com.bridedor.qiantian.bean.beans.ReportRecordPage
import com.bridedor.qiantian.bean.forms.ReportIdForm
import com.bridedor.qiantian.bean.forms.ReportRecordForm
import retrofit2.http.Body
import retrofit2.http.POST

interface ReportService {
    @POST("report/reportRecords")
    suspend fun reportRecords(@Body form: ReportRecordForm): Wrapper<ReportRecordPage>

    @POST("report/revokeReport")
    suspend fun revokeReport(@Body form: ReportIdForm): Wrapper<Any?>
}

package com.bridedor.qiantian.ui.report

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bridedor.qiantian.bean.beans.ReportRecordPage
import com.bridedor.qiantian.bean.forms.ReportIdForm
import com.bridedor.qiantian.bean.forms.ReportRecordForm
import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.net.services.ReportService
import com.bridedor.qiantian.suger.dataConvert
import com.bridedor.qiantian.suger.request
import com.bridedor.qiantian.utils.ToastUtils
import com.bridedor.qiantian.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

class CommonReportViewModel : BaseViewModel() {
    private val reportService by lazy { Requests.create(ReportService::class.java) }

    /**
     * The next page to load, per type.
     */
    private val nextPage = HashMap<String, Int>()

    val reportRecordData = MutableLiveData<ReportRecordPage>()

    /**
     * The list position of the report just revoked.
     */
    val revokeReportSuccess = MutableLiveData<Int>()

    /**
     * Loads the next page of type: "ActiveParty" the reports made, "PassiveParty" those received.
     */
    fun queryReportRecord(type: String) = viewModelScope.launch {
        request({
            val page = nextPage[type] ?: 1
            reportRecordData.value = reportService.reportRecords(ReportRecordForm(type, page)).dataConvert()
            nextPage[type] = page + 1
        }, { ToastUtils.show(it.message) })
    }

    fun revokeReport(reportId: Long, position: Int) = viewModelScope.launch {
        request({
            reportService.revokeReport(ReportIdForm(reportId)).dataConvert()
            revokeReportSuccess.value = position
        }, { ToastUtils.show(it.message) })
    }
}

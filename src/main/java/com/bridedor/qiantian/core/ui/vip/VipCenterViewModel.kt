/*
 * Loads the membership center information and publishes the result through the vipInfo LiveData.
 * queryVipInfo sends the current type and triggerType in a VipCenterForm, so callers set those
 * fields before querying; both may stay null. Success and failure both land in vipInfo, either as
 * converted data or as a converted error.
 */
package com.bridedor.qiantian.core.ui.vip

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bridedor.qiantian.basic.QueryType
import com.bridedor.qiantian.basic.ReactiveData
import com.bridedor.qiantian.bean.beans.VipCenterInfo
import com.bridedor.qiantian.bean.forms.VipCenterForm
import com.bridedor.qiantian.net.Requests
import com.bridedor.qiantian.net.services.UserService
import com.bridedor.qiantian.suger.convertError
import com.bridedor.qiantian.suger.convertRtData
import com.bridedor.qiantian.suger.dataConvert
import com.bridedor.qiantian.suger.request
import com.bridedor.qiantian.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

class VipCenterViewModel : BaseViewModel() {
    var type : String? = null
    var triggerType: String? = null

    val userService by lazy {
        Requests.create(UserService::class.java)
    }

    val vipInfo by lazy {
        MutableLiveData<ReactiveData<VipCenterInfo>>()
    }

    /**
     * 获取会员中心信息
     */
    fun queryVipInfo(queryType: QueryType) {
        // showDialog is true only for QueryType.INIT, so every other query type runs without the
        // loading dialog.
        viewModelScope.launch {
            request({
                val info = userService.queryVip(VipCenterForm(type, triggerType)).dataConvert<VipCenterInfo>()
                vipInfo.value = info.convertRtData()
            },{ e ->
                vipInfo.value = e.convertError()
            },
                showDialog = queryType == QueryType.INIT)
        }
    }
}

package com.bridedor.qiantian.bean.beans

/**
 * The VIP centre: the user, the privileges, the plans and the pay types ("AlipayApp" / "WXPayApp").
 */
data class VipCenterInfo(
    val headPic: String = "",
    val nickname: String = "",
    val detail: String = "",
    val privilegeList: ArrayList<VipPrivilege> = arrayListOf(),
    val tplList: List<VipTpl> = emptyList(),
    val payTypes: List<String>? = null,
    val opened: Boolean? = null,
    val protocolUrl: String? = null,
    val renewalUrl: String? = null
)

/*
 * Holds the Mine tab's profile response: UserDetailInfo nests the base info, the visitor count,
 * the charge discount picture, the VIP state, the sign-in week and the new counts of each tab.
 * Non-null nested objects default to empty instances, and the nullable ones may be absent.
 */
package com.bridedor.qiantian.bean.beans

import java.io.Serializable

/**
 * The Mine tab's profile: the user, the sign-in week, VIP state, ads, visitors and the gift
 * offer's seconds left (rechargeBagTtl). The "show*" flags are "True" to show their panel.
 */
data class UserDetailInfo(
    val rechargeBagTtl: Long = 0,
    val customerUrl: String? = null,
    val totalPostNum: Long = 0,
    val baseInfoVO: BaseInfoVO = BaseInfoVO(),
    val smallPics: List<String> = emptyList(),
    val showCustomer: String? = null,
    val perfectInfoAwardPic: String = "",
    val levelText: String? = null,
    val authInfoAwardPic: String? = null,
    val adList: MutableList<AdInfoBean>? = null,
    val userLookMeVO: UserLookMeVO? = null,
    val chargeDiscount: ChargeDiscount = ChargeDiscount(),
    val signInInfo: SignInInfo? = null,
    val vipInfo: VipInfo = VipInfo(),
    val shareUrl: String? = null,
    val showInvite: String? = null,
    val showInviteFriend: String? = null,
    val customerInfoVO: CustomerInfoVO? = null,
    val userDataTabList: List<UserDataTab>? = null
)

/**
 * realName / realPerson are "False" until that verification is done.
 */
data class BaseInfoVO(
    val headPic: String = "",
    val nickname: String? = null,
    val userId: Long = 0,
    val vipType: String? = null,
    val userType: String? = null,
    val anchorLevel: Int = 0,
    val realName: String? = null,
    val realPerson: String? = null
)

/**
 * Carries only visitCnt, which is zero when not given.
 */
data class UserLookMeVO(val visitCnt: Int = 0)

/**
 * The charge discount offer's picture, empty by default.
 */
data class ChargeDiscount(val pic: String = "")

/**
 * opened tells whether VIP is on; detail is its text and is null when there is none.
 */
data class VipInfo(val opened: Boolean = false, val detail: String? = null)

/**
 * The customer service the help screen talks to.
 */
class CustomerInfoVO : Serializable

/**
 * New entries of a profile tab since the last look ("Visit": visitors).
 */
data class UserDataTab(val userDataTabType: String = "", val addCount: Int = 0)

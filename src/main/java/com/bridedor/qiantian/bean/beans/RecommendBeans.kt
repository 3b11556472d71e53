package com.bridedor.qiantian.bean.beans

/**
 * A row of the recommend list: of itemType 1 it holds a user, of itemType 2 a banner's ads.
 */
class RecommendRow(val itemType: Int = 1, val user: EldUserInfo? = null, val ads: List<AdInfoBean> = emptyList())

/**
 * The recommend tab's base data: whether the user may apply to be recommended, and her verifications.
 */
class RecommendBaseInfo(
    val onRecommend: Boolean = false,
    val onRecommendText: String = "",
    val headRealPeople: Boolean = false,
    val realName: Boolean = false
)

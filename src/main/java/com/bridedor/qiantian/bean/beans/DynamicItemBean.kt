/*
 * One post as the list screens bind it; the nested Pic, Attr and Group types hold its pictures,
 * the author's attribute chips as IntroduceAdapter shows them, and its group.
 */
package com.bridedor.qiantian.bean.beans

/**
 * A post of the dynamic square: author, text, media, counts; flags the server sends as "True" stay strings.
 */
data class DynamicItemBean(
    val picList: List<Pic> = emptyList(),
    val hotSpot: String = "",
    val hotHeadPic: String = "",
    val showContentCom: Boolean = false,
    val hasPraise: Boolean = false,
    val headPic: String = "",
    val nickname: String = "",
    val vipType: String = "",
    val userId: Long = 0,
    val attrList: List<Attr> = emptyList(),
    val sex: String = "",
    val realPerson: Boolean = false,
    val content: String = "",
    var hasEllipsis: Boolean? = null,
    val praiseNum: Long = 0,
    val isSvga: Boolean = false,
    val readNum: String = "",
    val postTime: Long = 0,
    val city: String = "",
    val group: Group? = null,
    val videoUrl: String = "",
    val videoCover: String = "",
    val commentNum: Int = 0
) {
    /**
     * A picture of the post; its realPerson is a string, unlike the post's own Boolean realPerson.
     */
    data class Pic(val pic: String = "", val headRealPeople: Boolean = false, val realPerson: String = "")

    /**
     * One attribute of the author (age, height, city ...), shown as a chip.
     */
    data class Attr(val name: String = "")

    /**
     * The group of a post; the post's group is null when none is sent.
     */
    data class Group(val groupName: String = "")
}

/*
 * Describes the video speed match page, its friends and action button; starting a match returns
 * MatchApplyResult.
 */
package com.bridedor.qiantian.bean.beans

/**
 * The video speed match page; matching and ttl (s) tell of a match already running.
 */
class VideoMatchInfo(
    val headPic: String? = null,
    val timesText: String? = null,
    val friendList: MutableList<MatchFriend> = ArrayList(),
    val touchInfo: TouchInfo? = null,
    val ruleUrl: String? = null,
    val matching: Boolean = false,
    val ttl: Long = 0
) {
    /**
     * The page's action button: its text and its touch target.
     */
    class TouchInfo(val touchText: String = "", val touchType: String = "", val touchValue: String = "")
}

/**
 * A friend on the match page, by picture and nickname.
 */
class MatchFriend(val headPic: String? = null, val nickname: String = "")

/**
 * A started match: its expected wait and how long it runs (both s).
 */
class MatchApplyResult(val expectedTime: Long = 0, val ttl: Long = 0)

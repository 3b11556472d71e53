// Stand-in for the rewarded-video ad SDK holder (com.joy.basemodel.util.TTAdManagerHolder, over an
// ad network's SDK, not published): a plain stand-in. It shows no video; a video counts as watched
// to its end only after a test's own call to rewardNextVideo().
package com.joy.basemodel.util

import android.app.Activity
import android.content.Context

object TTAdManagerHolder {
    private var rewardNext = false

    fun init(context: Context) {}

    fun rewardNextVideo() {
        rewardNext = true
    }

    /**
     * True when the video was watched to its end, which earns its reward.
     */
    fun playRewardVideo(activity: Activity): Boolean = rewardNext.also { rewardNext = false }
}

package com.bridedor.qiantian.utils

import android.app.Activity
import com.joy.basemodel.util.TTAdManagerHolder

/**
 * A rewarded video: shown, then either watched to its end (reward granted) or closed early.
 */
class MediationRewardVideo(private val activity: Activity, private val listener: AdInterface) {
    fun showAd() {
        listener.onAdShow()
        val rewarded = TTAdManagerHolder.playRewardVideo(activity)
        if (rewarded) {
            listener.onVideoComplete()
            listener.onRewardArrived(true, 0, null)
        }
        listener.onAdClose(rewarded)
    }
}

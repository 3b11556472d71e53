package com.bridedor.qiantian.utils

import android.os.Bundle

/**
 * What a rewarded-video ad reports.
 */
interface AdInterface {
    fun loadError()
    fun onAdShow()
    fun onAdClose(isRewardValid: Boolean)
    fun onAdVideoBarClick()
    fun onVideoComplete()
    fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?)
    fun onVideoError()
}

/*
 * Shows a FancyShowCaseView overlay with a custom layout that closes on touch, has no animations,
 * and through showOnce(id) appears only once per id.
 */
package com.bridedor.qiantian.utils

import android.app.Activity

import com.bridedor.qiantian.common.R

import me.toptas.fancyshowcase.FancyShowCaseView

object GuideManager {

    fun showGuide(act: Activity, layoutResource: Int, id: String, backgroundColor: Int = R.color.percent40translucentBlack) {
        FancyShowCaseView.Builder(act).fitSystemWindows(false).backgroundColor(GlobalUtils.getColor(backgroundColor)).closeOnTouch(true).customView(layoutResource, null).showOnce(id).exitAnimation(null).enterAnimation(null).build().show()
    }

}

/*
 * A click handler that opens GreetSettingActivity through ActivityUtils regardless of the view;
 * GreetClick delegates its invoke to it.
 */
package com.bridedor.qiantian.ui.main

import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.bridedor.qiantian.core.ui.greet.GreetSettingActivity

private val clickGreetSetting: (View) -> Unit = {
    ActivityUtils.startActivity(GreetSettingActivity::class.java)
}

internal class GreetClick : (View) -> Unit by clickGreetSetting

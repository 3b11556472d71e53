package com.bridedor.qiantian.ui.setting

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.bridedor.qiantian.R

/**
 * The settings, for extra "level" (the user's anchor level).
 */
class SettingActivity : AppCompatActivity(R.layout.activity_plain) {
    companion object {
        fun newInstance(activity: Activity, level: Int) {
            activity.startActivity(Intent(activity, SettingActivity::class.java).putExtra("level", level))
        }
    }
}

/*
 * Opens a user's home page; newInstance is the entry point and passes userId as a Long extra.
 */
package com.bridedor.qiantian.core.ui.homepage

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.bridedor.qiantian.R

/**
 * A user's home page, for extra "userId".
 */
class HomePageActivity : AppCompatActivity(R.layout.activity_plain) {
    companion object {
        fun newInstance(activity: Activity, userId: Long) {
            // Started from the caller's activity, so no new-task flag is needed.
            activity.startActivity(Intent(activity, HomePageActivity::class.java).putExtra("userId", userId))
        }
    }
}

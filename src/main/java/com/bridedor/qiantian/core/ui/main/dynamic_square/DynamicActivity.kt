/*
 * Opens the posts screen of one user: newInstance starts DynamicActivity from the given activity,
 * putting userId and postNum into the intent as Long extras.
 */
package com.bridedor.qiantian.core.ui.main.dynamic_square

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.bridedor.qiantian.R

/**
 * A user's posts, for extras "userId" and "postNum".
 */
class DynamicActivity : AppCompatActivity(R.layout.activity_plain) {
    companion object {
        fun newInstance(activity: Activity, userId: Long, postNum: Long) {
            activity.startActivity(Intent(activity, DynamicActivity::class.java).putExtra("userId", userId).putExtra("postNum", postNum))
        }
    }
}

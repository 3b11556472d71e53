package com.bridedor.qiantian.ui.setting

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.bridedor.qiantian.R
import com.bridedor.qiantian.bean.beans.CustomerInfoVO

/**
 * Help and feedback, for extras "customerInfoVO" and "customerUrl".
 */
class HelpAndBackActivity : AppCompatActivity(R.layout.activity_plain) {
    companion object {
        fun newInstance(activity: Activity, customerInfoVO: CustomerInfoVO, customerUrl: String?) {
            activity.startActivity(
                Intent(activity, HelpAndBackActivity::class.java).putExtra("customerInfoVO", customerInfoVO)
                    .putExtra("customerUrl", customerUrl)
            )
        }
    }
}

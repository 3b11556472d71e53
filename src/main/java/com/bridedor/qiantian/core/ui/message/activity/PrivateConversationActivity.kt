package com.bridedor.qiantian.core.ui.message.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.bridedor.qiantian.R

/**
 * The private chat with extra TargetUserId, titled with NICKNAME.
 */
@Route(path = "/message/activity/PrivateConversationActivity")
class PrivateConversationActivity : AppCompatActivity(R.layout.activity_plain) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("NICKNAME")
    }
}

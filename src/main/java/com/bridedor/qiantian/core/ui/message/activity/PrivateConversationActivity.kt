/*
 * Hosts a private chat, reached through its ARouter path. onCreate sets the window title from the
 * NICKNAME extra, so a missing extra leaves the title empty. mViewModel is scoped to this activity
 * and created on first use.
 */
package com.bridedor.qiantian.core.ui.message.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.bridedor.qiantian.R
import com.bridedor.qiantian.core.ui.message.viewmodel.PrivateConversationViewModel

/**
 * The private chat with extra TargetUserId, titled with NICKNAME.
 */
@Route(path = "/message/activity/PrivateConversationActivity")
class PrivateConversationActivity : AppCompatActivity(R.layout.activity_plain) {
    val mViewModel: PrivateConversationViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("NICKNAME")
    }
}

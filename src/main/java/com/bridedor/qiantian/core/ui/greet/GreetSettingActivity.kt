/*
 * Shows the greeting settings; its GreetViewModel is scoped to this activity and created on first
 * use.
 */
package com.bridedor.qiantian.core.ui.greet

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.bridedor.qiantian.R
import com.bridedor.qiantian.core.viewmodel.GreetViewModel

/**
 * The greeting settings.
 */
class GreetSettingActivity : AppCompatActivity(R.layout.activity_plain) {
    val mViewModel: GreetViewModel by viewModels()
}

package com.bridedor.qiantian.core.ui.greet

import androidx.appcompat.app.AppCompatActivity
import com.bridedor.qiantian.R

/**
 * The greeting settings.
 */
class GreetSettingActivity : AppCompatActivity(R.layout.activity_plain)

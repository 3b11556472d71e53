package com.bridedor.qiantian.core.ui.level

import androidx.appcompat.app.AppCompatActivity
import com.bridedor.qiantian.R

/**
 * The user's level and how to raise it.
 */
class LevelCenterActivity : AppCompatActivity(R.layout.activity_plain)

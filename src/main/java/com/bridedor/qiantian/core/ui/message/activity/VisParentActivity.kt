package com.bridedor.qiantian.core.ui.message.activity

import androidx.appcompat.app.AppCompatActivity
import com.bridedor.qiantian.R

/**
 * Who visited the user.
 */
class VisParentActivity : AppCompatActivity(R.layout.activity_plain)

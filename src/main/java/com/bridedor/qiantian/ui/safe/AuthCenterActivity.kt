package com.bridedor.qiantian.ui.safe

import androidx.appcompat.app.AppCompatActivity
import com.bridedor.qiantian.R

/**
 * The verification centre.
 */
class AuthCenterActivity : AppCompatActivity(R.layout.activity_plain)

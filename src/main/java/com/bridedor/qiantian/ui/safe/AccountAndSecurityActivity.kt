package com.bridedor.qiantian.ui.safe

import androidx.appcompat.app.AppCompatActivity
import com.bridedor.qiantian.R

/**
 * Account and security (phone binding, password).
 */
class AccountAndSecurityActivity : AppCompatActivity(R.layout.activity_plain)

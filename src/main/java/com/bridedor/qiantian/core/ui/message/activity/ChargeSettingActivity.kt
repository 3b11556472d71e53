/*
 * Shows the charge settings screen, a page inflating activity_plain.
 */
package com.bridedor.qiantian.core.ui.message.activity

import androidx.appcompat.app.AppCompatActivity
import com.bridedor.qiantian.R

class ChargeSettingActivity : AppCompatActivity(R.layout.activity_plain)

/*
 * Declares two conversation screens, message settings and conversation clean-up, each a page
 * inflating activity_plain.
 */
package com.bridedor.qiantian.core.ui.message.activity

import androidx.appcompat.app.AppCompatActivity
import com.bridedor.qiantian.core.R

// Screens of IM conversations, opened only; the IM service is a plain stand-in.

class MessageSettingActivity : AppCompatActivity(R.layout.activity_plain)

class CleanMessageOpActivity : AppCompatActivity(R.layout.activity_plain)

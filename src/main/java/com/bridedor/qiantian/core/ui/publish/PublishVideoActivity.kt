/*
 * Shows the video publishing screen, a page inflating activity_plain.
 */
package com.bridedor.qiantian.core.ui.publish

import androidx.appcompat.app.AppCompatActivity
import com.bridedor.qiantian.R

class PublishVideoActivity : AppCompatActivity(R.layout.activity_plain)

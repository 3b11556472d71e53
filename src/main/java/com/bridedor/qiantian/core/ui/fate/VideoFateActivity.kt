/*
 * A screen that shows only the plain layout and has no logic.
 */
package com.bridedor.qiantian.core.ui.fate

import androidx.appcompat.app.AppCompatActivity
import com.bridedor.qiantian.core.R

class VideoFateActivity : AppCompatActivity(R.layout.activity_plain)

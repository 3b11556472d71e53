package com.bridedor.qiantian.ui.user

import androidx.appcompat.app.AppCompatActivity
import com.bridedor.qiantian.R

/**
 * The centre behind the Mine tab's "xyf" entry.
 */
class XyfCenterActivity : AppCompatActivity(R.layout.activity_plain)

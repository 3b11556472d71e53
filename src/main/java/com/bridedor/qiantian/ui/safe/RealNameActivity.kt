package com.bridedor.qiantian.ui.safe

import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.bridedor.qiantian.R

/**
 * Real-name verification.
 */
@Route(path = "/realname/activity/RealNameActivity")
class RealNameActivity : AppCompatActivity(R.layout.activity_plain)

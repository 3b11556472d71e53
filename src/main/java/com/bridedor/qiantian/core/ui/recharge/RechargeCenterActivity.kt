package com.bridedor.qiantian.core.ui.recharge

import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.bridedor.qiantian.R

/**
 * The coin recharge centre.
 */
@Route(path = "/core/activity/RechargeCenterActivity")
class RechargeCenterActivity : AppCompatActivity(R.layout.activity_plain)

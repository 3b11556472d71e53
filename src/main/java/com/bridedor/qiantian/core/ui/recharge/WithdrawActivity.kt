package com.bridedor.qiantian.core.ui.recharge

import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.bridedor.qiantian.R

/**
 * Withdrawal of earnings.
 */
@Route(path = "/core/activity/WithdrawActivity")
class WithdrawActivity : AppCompatActivity(R.layout.activity_plain)

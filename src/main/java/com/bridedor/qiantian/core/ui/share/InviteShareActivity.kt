package com.bridedor.qiantian.core.ui.share

import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.bridedor.qiantian.R

/**
 * The invite/share page, for extra TYPE ("SignShare": the sign-in share).
 */
@Route(path = "/core/activity/InviteShareActivity")
class InviteShareActivity : AppCompatActivity(R.layout.activity_plain)

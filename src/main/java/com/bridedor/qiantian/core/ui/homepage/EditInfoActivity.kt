/*
 * The profile edit screen, registered under its ARouter path so that it can be opened by route.
 */
package com.bridedor.qiantian.core.ui.homepage

import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.bridedor.qiantian.R

@Route(path = "/core/activity/EditInfoActivity")
class EditInfoActivity : AppCompatActivity(R.layout.activity_plain)

package com.bridedor.qiantian.core.ui.main.dynamic_square

import androidx.appcompat.app.AppCompatActivity
import com.bridedor.qiantian.R

/**
 * The user's backpack of gifts and props.
 */
class MyPackageActivity : AppCompatActivity(R.layout.activity_plain)

/*
 * A click handler that opens AuthCenterActivity through ActivityUtils and ignores the clicked
 * view; AuthClick delegates to it.
 */
package com.bridedor.qiantian.ui.main

import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.bridedor.qiantian.ui.safe.AuthCenterActivity

private val clickAuthCenter: (View) -> Unit = {
    ActivityUtils.startActivity(AuthCenterActivity::class.java)
}

internal class AuthClick : (View) -> Unit by clickAuthCenter

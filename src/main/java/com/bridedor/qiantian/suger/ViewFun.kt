/*
 * Plain-function forms of show and hide; hide uses GONE, so the view takes up no space.
 */
package com.bridedor.qiantian.suger

import android.view.View

fun show(view: View) {
    view.visibility = View.VISIBLE
}

fun hide(view: View) {
    view.visibility = View.GONE
}

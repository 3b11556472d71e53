/*
 * Plain-function form of loadImageNoResize, which sets the URI with no resize options.
 */
package com.bridedor.qiantian.suger

import com.facebook.drawee.view.SimpleDraweeView

fun loadImageNoResize(view: SimpleDraweeView, url: String?) {
    view.loadImageNoResize(url)
}

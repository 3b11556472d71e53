/*
 * Names the banner touch type whose value is "url".
 */
package com.bridedor.qiantian.constant

object BannerTouchType {
    const val url = "url"
}

/*
 * Names the banner resource type whose value is "pic".
 */
package com.bridedor.qiantian.constant

object BannerResType {
    const val pic = "pic"
}

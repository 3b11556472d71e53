/*
 * One banner ad: what touching it does and the resource it shows.
 */
package com.bridedor.qiantian.bean.beans

import com.google.gson.Gson

/**
 * An ad of a banner; toString is its JSON, which the video list parses back.
 */
data class AdInfoBean(
    val touchType: String? = null,
    val touchValue: String? = null,
    val resType: String = "",
    val resUrl: String? = null
) {
    /**
     * A new Gson on each call; by Gson's default, null fields are left out of the JSON.
     */
    override fun toString(): String = Gson().toJson(this)
}

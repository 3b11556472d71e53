/*
 * Holds what the share screen needs; only shareMode and shareType go into JSON, while the picture
 * stays in memory.
 */
package com.bridedor.qiantian.bean.beans

import android.graphics.Bitmap

/**
 * What the share screen shares: mode, channel type and picture.
 */
class ShareObject {
    var shareMode: String? = null
    var shareType: String? = null
    /**
     * Not part of the JSON: a Bitmap has no JSON form.
     */
    @Transient
    var shareImage: Bitmap? = null
}

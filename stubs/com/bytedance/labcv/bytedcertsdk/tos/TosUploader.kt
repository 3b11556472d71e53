// Stand-in for the face-liveness SDK's object-storage upload: an existing file into a named bucket counts as uploaded,
// answered at once.
package com.bytedance.labcv.bytedcertsdk.tos

import android.util.Pair
import com.bytedance.labcv.bytedcertsdk.net.BDResponse
import java.io.File
import org.json.JSONObject

object TosUploader {
    fun uploadFile(path: String?, key: String?, bucket: String?, cb: (BDResponse) -> Unit) {
        if (path != null && File(path).isFile && !bucket.isNullOrEmpty()) {
            cb(BDResponse(true, JSONObject().put("bucket", bucket).put("key", key)))
        } else {
            cb(BDResponse(Pair(-1, "upload failed")))
        }
    }
}

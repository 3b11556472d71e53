// Stand-in for the face-liveness SDK's risk-info encryption: the token in Base64, no encryption.
package com.bytedance.labcv.bytedcertsdk.utils

import android.util.Base64

object ParamsUtils {
    fun generateEncryptRiskInfo(token: String): String = Base64.encodeToString(token.toByteArray(), Base64.NO_WRAP)
}

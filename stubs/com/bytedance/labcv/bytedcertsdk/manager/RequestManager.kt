// Stand-in for the face-liveness SDK's cert server: each answer is computed from the request and given on the main
// thread; as the verify request carries the SDK's licence key, which nobody holds here, verifying always refuses.
package com.bytedance.labcv.bytedcertsdk.manager

import android.os.Handler
import android.os.Looper
import android.util.Pair
import com.bytedance.labcv.bytedcertsdk.callback.SDKCallBack
import com.bytedance.labcv.bytedcertsdk.net.BDResponse
import org.json.JSONObject

class RequestManager {
    class RequestClient {
        companion object {
            private val client = RequestClient()

            fun instance(): RequestClient = client
        }

        fun requestLiveInfo(token: String, cb: SDKCallBack.CommonRequestCallback) = answer(
            cb, if (token.isEmpty()) BDResponse(Pair(-1, "token missing")) else BDResponse(
                true, JSONObject("""{"live_type":"video","live_timeout":10,"live_conf":{"min_score":0.5,"max_score":1.0}}""")
            )
        )

        fun requestLiveVerify(sdkData: String?, token: String, cb: SDKCallBack.CommonRequestCallback) =
            answer(cb, BDResponse(Pair(-1, "sdk key invalid")))

        private fun answer(cb: SDKCallBack.CommonRequestCallback, response: BDResponse) {
            Handler(Looper.getMainLooper()).post { cb.onRequestFinish(response) }
        }
    }
}

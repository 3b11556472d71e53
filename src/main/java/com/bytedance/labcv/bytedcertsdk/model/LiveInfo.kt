/*
 * Reads the live settings out of a BDResponse's JSON with a default for every missing key, and
 * getSdkData wraps the raw data with the SDK key into the string the verify request carries;
 * org.json drops a key whose value is null, so a null sdkKey leaves sdk_key out instead of writing
 * null.
 */
package com.bytedance.labcv.bytedcertsdk.model

import com.bytedance.labcv.bytedcertsdk.net.BDResponse
import org.json.JSONObject

/**
 * The cert server's live info: detection type, time limit in seconds, score range and whether the
 * recorded video is uploaded.
 */
class LiveInfo(val response: BDResponse) {
    class LiveConf(val minScore: Float, val maxScore: Float)

    /**
     * A response with no jsonData, such as an error result, reads as an empty object, so every
     * field below takes its default: video, 10 seconds, no upload, scores from 0 to 1.
     */
    private val data: JSONObject = response.jsonData ?: JSONObject()
    val liveType: String? = data.optString("live_type", "video")
    val liveTimeout: Int? = data.optInt("live_timeout", 10)
    val needUpload: Boolean = data.optBoolean("need_upload", false)
    /**
     * With no live_conf object the same score defaults apply; an object holding only min_score 0.6
     * gives a range of 0.6 to 1.0.
     */
    val liveConf: LiveConf = (data.optJSONObject("live_conf") ?: JSONObject()).let {
        LiveConf(it.optDouble("min_score", 0.0).toFloat(), it.optDouble("max_score", 1.0).toFloat())
    }

    /**
     * The data the verify request carries: this live info with the SDK key.
     */
    fun getSdkData(sdkKey: String?): String = JSONObject().put("sdk_key", sdkKey).put("live_info", data).toString()
}

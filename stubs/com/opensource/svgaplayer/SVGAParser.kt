// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served; a renderer): a plain stand-in.
package com.opensource.svgaplayer

import android.content.Context
import java.net.URL

/**
 * Completes with an entity when the asset exists (else onError); a url completes without a download.
 */
class SVGAParser(private val context: Context) {
    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    /**
     * Calls back at once, unlike the real parser, which parses on a worker first.
     */
    fun decodeFromAssets(name: String, callback: ParseCompletion?) {
        val found = try {
            context.assets.open(name).close()
            true
        } catch (e: Exception) {
            false
        }
        if (found) callback?.onComplete(SVGAVideoEntity(name)) else callback?.onError()
    }

    fun decodeFromURL(url: URL, callback: ParseCompletion?) {
        callback?.onComplete(SVGAVideoEntity(url.toString()))
    }
}

/*
 * Plays SVGA animations in an SVGAPlayerView. Sources starting with "http" are parsed from that
 * URL and anything else from the app's assets. On success, the parsed video becomes the view's
 * drawable and playback starts.
 */
package com.bridedor.qiantian.utils.svga

import com.blankj.utilcode.util.Utils
import com.bridedor.qiantian.widgets.svgaView.SVGADrawable
import com.bridedor.qiantian.widgets.svgaView.SVGAPlayerView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.URL

object SVGAHelper {
    /**
     * Plays svgInfo (an http(s) url or an asset name) in view.
     */
    fun loadDynamic(view: SVGAPlayerView, svgInfo: String) {
        val callback = object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                view.setImageDrawable(SVGADrawable(videoItem))
                view.startAnimation()
            }

            // Parse errors are ignored, so the view keeps what it showed.
            override fun onError() {}
        }
        if (svgInfo.startsWith("http")) {
            SVGAParser(view.context).decodeFromURL(URL(svgInfo), callback)
        } else {
            startParse(svgInfo, callback)
        }
    }

    fun startParse(assetName: String, callback: SVGAParser.ParseCompletion) {
        // Uses the application context, so this needs no view.
        SVGAParser(Utils.getApp()).decodeFromAssets(assetName, callback)
    }
}

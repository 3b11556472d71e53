// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served; a renderer): a plain stand-in.
package com.opensource.svgaplayer

/**
 * A parsed animation; the stand-in keeps only the asset name or url it came from.
 */
class SVGAVideoEntity(val source: String)

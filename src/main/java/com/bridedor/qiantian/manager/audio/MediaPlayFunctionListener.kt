/*
 * AudioPlayerManager calls prepared and then start once preparing ends; the rest follow its
 * control calls.
 */
package com.bridedor.qiantian.manager.audio

/**
 * Told when an AudioPlayerManager is prepared, starts, pauses, resumes and stops.
 */
interface MediaPlayFunctionListener {
    fun start()

    fun pause()

    fun stop()

    fun resume()

    fun prepared()
}

/*
 * Keeps at most one MediaPlayer, and the FrameLayout it plays in, shared by every caller.
 * startPlay always stops the previous preview first. The container's tag holds the playing url
 * until stopPlay clears it.
 */
package com.bridedor.qiantian.core.manager

import android.media.MediaPlayer
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Plays one muted, looping video preview at a time, on a SurfaceView inside its container.
 */
object VideoPlayerManager {
    private var player: MediaPlayer? = null
    private var container: FrameLayout? = null

    /**
     * Stops any preview, then plays url in container and tags the container with it; false when
     * the url can't be played.
     */
    fun startPlay(url: String, container: FrameLayout): Boolean {
        // Clears the last player and its container first, so two previews never run at once.
        stopPlay()
        val player = MediaPlayer()
        try {
            player.setDataSource(url)
        } catch (e: Exception) {
            // A url the player rejects frees the new player and returns false; nothing has been
            // added to the container, and the old preview is already stopped.
            player.release()
            return false
        }
        player.setVolume(0f, 0f)
        player.isLooping = true
        // Playback starts only once the prepareAsync call below has finished preparing.
        player.setOnPreparedListener { it.start() }
        val surface = SurfaceView(container.context)
        surface.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                // The identity check skips a player that has been released and replaced since this
                // surface was made.
                if (this@VideoPlayerManager.player === player) player.setDisplay(holder)
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                if (this@VideoPlayerManager.player === player) player.setDisplay(null)
            }
        })
        container.addView(surface, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Callers can compare this tag with a url to tell which container is playing it.
        container.tag = url
        this.player = player
        this.container = container
        // Preparing is started last, after the player and container are recorded, so the surface
        // callbacks and stopPlay can find them.
        player.prepareAsync()
        return true
    }

    /**
     * Releases the player and clears its container (views and tag).
     */
    fun stopPlay() {
        player?.release()
        player = null
        container?.let {
            // Removing the views also drops the SurfaceView that startPlay added.
            it.removeAllViews()
            it.tag = null
        }
        container = null
    }
}

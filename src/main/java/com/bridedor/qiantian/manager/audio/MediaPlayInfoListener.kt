/*
 * onError also covers a data source that could not be set, and onSeekBarProgress repeats every
 * sleep ms while playing.
 */
package com.bridedor.qiantian.manager.audio

import android.media.MediaPlayer

/**
 * What an AudioPlayerManager reports while it plays; progress is the position in ms.
 */
interface MediaPlayInfoListener {
    fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int)

    fun onCompletion(mediaPlayer: MediaPlayer?)

    fun onBufferingUpdate(mediaPlayer: MediaPlayer?, percent: Int)

    fun onSeekComplete(mediaPlayer: MediaPlayer?)

    fun onSeekBarProgress(progress: Int)
}

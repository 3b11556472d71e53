/*
 * Each start() releases any earlier player and builds a new one, wires its callbacks and prepares
 * it asynchronously. Playback begins only in the prepared callback, which also posts the progress
 * runnable on the main-thread handler. That runnable re-posts itself while the player is playing
 * and is removed on pause, completion, error and release, so only one loop runs at a time. pause,
 * resume and stop do nothing without a player, and destroy also drops both listeners so no later
 * event reaches them.
 */
package com.bridedor.qiantian.manager.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

/**
 * Plays a file or a URL with a MediaPlayer: start() plays netPath (or the file set last) from the
 * beginning, reporting the position every sleep ms while playing, and the completion.
 */
public class AudioPlayerManager {
    private final Context context;
    /**
     * Bound to the main looper, so progress ticks reach the listener on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    /**
     * Set only in the prepared callback and cleared by release; getDuration reads it so it never
     * asks an unprepared player for its length.
     */
    private boolean prepared;
    /**
     * Progress interval in ms, read at each re-post: setting 500 while playing makes the next tick
     * onward report twice a second.
     */
    private int sleep = 1000;
    private String netPath;
    private MediaPlayInfoListener mediaPlayInfoListener;
    private MediaPlayFunctionListener mediaPlayFunctionListener;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // Ends the loop by not re-posting once the player is released or paused, so a stale
            // post does nothing.
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) return;
            if (mediaPlayInfoListener != null) mediaPlayInfoListener.onSeekBarProgress(mediaPlayer.getCurrentPosition());
            handler.postDelayed(this, sleep);
        }
    };

    public AudioPlayerManager(Context context) {
        this.context = context;
    }

    public int getSleep() {
        return sleep;
    }

    public void setSleep(int sleep) {
        this.sleep = sleep;
    }

    public String getNetPath() {
        return netPath;
    }

    public void setNetPath(String netPath) {
        this.netPath = netPath;
    }

    /**
     * Shares the field with setNetPath; start() parses whichever was set last as a Uri.
     */
    public void setFilePlay(File file) {
        netPath = file.getAbsolutePath();
    }

    public MediaPlayInfoListener getMediaPlayInfoListener() {
        return mediaPlayInfoListener;
    }

    public void setMediaPlayInfoListener(MediaPlayInfoListener listener) {
        mediaPlayInfoListener = listener;
    }

    public void setMediaPlayFunctionListener(MediaPlayFunctionListener listener) {
        mediaPlayFunctionListener = listener;
    }

    public void start() {
        // Releasing first means a second start() restarts from the beginning instead of leaving
        // two players running.
        release();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (mediaPlayFunctionListener != null) mediaPlayFunctionListener.prepared();
            mp.start();
            if (mediaPlayFunctionListener != null) mediaPlayFunctionListener.start();
            // The loop starts only once playback has begun, not when start() returns.
            handler.post(progress);
        });
        player.setOnCompletionListener(mp -> {
            handler.removeCallbacks(progress);
            if (mediaPlayInfoListener != null) mediaPlayInfoListener.onCompletion(mp);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            handler.removeCallbacks(progress);
            if (mediaPlayInfoListener != null) mediaPlayInfoListener.onError(mp, what, extra);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (mediaPlayInfoListener != null) mediaPlayInfoListener.onBufferingUpdate(mp, percent);
        });
        player.setOnSeekCompleteListener(mp -> {
            if (mediaPlayInfoListener != null) mediaPlayInfoListener.onSeekComplete(mp);
        });
        try {
            player.setDataSource(context, Uri.parse(netPath));
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            if (mediaPlayInfoListener != null) mediaPlayInfoListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void pause() {
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) return;
        mediaPlayer.pause();
        handler.removeCallbacks(progress);
        if (mediaPlayFunctionListener != null) mediaPlayFunctionListener.pause();
    }

    public void resume() {
        // Returning when already playing keeps a second progress loop from being posted.
        if (mediaPlayer == null || mediaPlayer.isPlaying()) return;
        mediaPlayer.start();
        handler.post(progress);
        if (mediaPlayFunctionListener != null) mediaPlayFunctionListener.resume();
    }

    public void stop() {
        if (mediaPlayer == null) return;
        // The stop callback fires only when there was a player to release.
        release();
        if (mediaPlayFunctionListener != null) mediaPlayFunctionListener.stop();
    }

    public void destroy() {
        release();
        mediaPlayInfoListener = null;
        mediaPlayFunctionListener = null;
    }

    /**
     * The clip's length in ms, 0 before it is prepared.
     */
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    private void release() {
        // Pending ticks are removed before the player is released, so the runnable never reads a
        // released player.
        handler.removeCallbacks(progress);
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
        prepared = false;
    }
}

/*
 * Keeps one recording session in process-wide state. startRecord ends any earlier session, makes a
 * temp .m4a file in the app cache, starts an AAC recorder and schedules a one-second tick.
 * stopRecord takes the recorder and callback out of state before finishing, so a second call
 * returns at once; destroy releases without calling finish.
 */
package com.bridedor.qiantian.manager.audio_record

import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.Utils
import java.io.File

/**
 * Records the microphone with a MediaRecorder into a new cache file, telling the seconds recorded
 * each second, and the file with its seconds on stop (no file when the recorder failed).
 */
object AudioRecordManager {
    interface RecordCallBack {
        fun process(time: Long)

        fun finish(voiceFile: File?, totalTime: Long?)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var callBack: RecordCallBack? = null
    private var seconds = 0L

    private val tick = object : Runnable {
        override fun run() {
            // Counts before reporting, so the first process call gets 1, one second after the
            // start.
            seconds++
            handler.postDelayed(this, 1000)
            callBack?.process(seconds)
        }
    }

    fun startRecord(cb: RecordCallBack) {
        destroy()
        // If this or any recorder setup step throws, the exception leaves startRecord, recorder
        // stays null and no tick is posted.
        val out = File.createTempFile("voice", ".m4a", Utils.getApp().cacheDir)
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(out.absolutePath)
            prepare()
            start()
        }
        file = out
        callBack = cb
        seconds = 0
        handler.postDelayed(tick, 1000)
    }

    fun stopRecord() {
        val current = recorder ?: return
        val cb = callBack
        handler.removeCallbacks(tick)
        recorder = null
        callBack = null
        // stop() throws when nothing was recorded
        val recorded = runCatching { current.stop() }.isSuccess
        current.release()
        // A failed stop passes null for the file, while seconds still carries the ticks counted.
        cb?.finish(file.takeIf { recorded }, seconds)
    }

    fun destroy() {
        handler.removeCallbacks(tick)
        recorder?.release()
        recorder = null
        callBack = null
    }
}

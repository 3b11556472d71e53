/*
 * Runs a dialog where the user holds a panel to record a short voice greeting, plays it back, and
 * uploads it. The integer recordState is the hub: touch events, recorder callbacks and player
 * callbacks only assign it, and its observer swaps the visible views, starts the Lottie and dot
 * animations and clears pending handler work. A press starts recording from state 0 or playback
 * from state 2; a release in state 1 stops the recorder, whose finish callback stores the file and
 * duration. Submitting uploads that file and passes the resulting URL to the activity-shared
 * GreetViewModel, as an update when a config id was given and as an add otherwise.
 */
package com.bridedor.qiantian.core.ui.dialog

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.airbnb.lottie.LottieAnimationView
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.base.dialog.LoadingDialog
import com.bridedor.qiantian.base.dialog.MyAlertDialog
import com.bridedor.qiantian.constant.IntentParamKey
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.core.viewmodel.GreetViewModel
import com.bridedor.qiantian.manager.aliyunoss.OssUpLoadManager
import com.bridedor.qiantian.manager.audio.AudioPlayerManager
import com.bridedor.qiantian.manager.audio.MediaPlayInfoListener
import com.bridedor.qiantian.manager.audio_record.AudioRecordManager
import com.bridedor.qiantian.suger.hide
import com.bridedor.qiantian.suger.loadImageNoResize
import com.bridedor.qiantian.suger.logger
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.suger.onTouch
import com.bridedor.qiantian.suger.show
import com.bridedor.qiantian.utils.SessionUtils
import com.bridedor.qiantian.utils.ToastUtils
import com.bridedor.qiantian.utils.permission.PermissionUtils
import com.bridedor.qiantian.viewmodel.PhoneCallViewModel
import com.facebook.drawee.view.SimpleDraweeView
import java.io.File
import kotlin.properties.Delegates

class GreetVoiceEditFragment : BaseDialogFragment() {

    private val mViewModel: GreetViewModel by activityViewModels()
    /**
     * Config id of the greeting being edited; 0 means there is none, which sends the upload result
     * to greetAdd instead of greetUpdate.
     */
    private var mCfgId: Int = 0
    private val mLoadingDialog by lazy {
        LoadingDialog(requireContext())
    }
    override fun getLayoutId() = R.layout.dialog_greet_voice_edit


    companion object {
        /**
         * The default of 0 makes a dialog that adds a new voice greeting; a positive id makes it
         * replace that greeting's voice.
         */
        fun newInstance(cfgId: Int = 0): GreetVoiceEditFragment {
            val args = Bundle()
            args.putInt(IntentParamKey.ID.name, cfgId)
            val fragment = GreetVoiceEditFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun initViews() {
        // Missing arguments fall back to 0, the same value as the default from newInstance.
        mCfgId = arguments?.getInt(IntentParamKey.ID.name) ?: 0

        requireView().findViewById<SimpleDraweeView>(R.id.iv_avatar)
            .loadImageNoResize(SessionUtils.getHeaderPic())

        // Drives press-and-hold recording: ACTION_DOWN starts recording or playback, and the
        // matching UP or CANCEL ends a recording in progress.
        requireView().findViewById<FrameLayout>(R.id.fl_voice_control_panel).onTouch { _, motionEvent ->
            if (PhoneCallViewModel.isCallOnline()) {
                ToastUtils.show("正在语音通话，请稍后再试")
                // Returning false leaves the gesture unconsumed, so no later events of this press
                // reach the handler while a call is active.
                return@onTouch false
            }
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                startRecordOrPlay()
            } else if (motionEvent.action == MotionEvent.ACTION_CANCEL || motionEvent.action == MotionEvent.ACTION_UP) {
                // In state 2 a release does nothing. A press in state 2 has usually already moved
                // the state to 3, so that release also does nothing and playback keeps running.
                if (recordState == 2) {
                    logger.info("事件-播放的点击 不处理")
                } else if (recordState == 1) {
                    logger.info("事件-结束录制")
                    AudioRecordManager.stopRecord()
                }
            }
            return@onTouch true
        }

        iniViewModel()

        requireView().findViewById<ImageView>(R.id.iv_close).onClickNew {
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.iv_greet_voice_submit).onClickNew {
            startUploadVoiceFile()
        }
        requireView().findViewById<ImageView>(R.id.iv_greet_voice_cancel).onClickNew {
            // On confirm, the state returns to 0 and playback stops. The stored file and duration
            // are cleared, so submit refuses to upload until a new recording finishes.
            MyAlertDialog(
                requireActivity()
            ).showAlertWithOKAndCancel(
                "重新录制会放弃当前录音\n确定重新录制吗？",
                MyAlertDialog.MyDialogCallback(null, {
                    recordState = 0
                    audioPlayerManager.stop()
                    mWavFile = null
                    mTotalTime = 0L
                    requireView().findViewById<TextView>(R.id.tv_voice_time).text = "0″"
                    //设置为未录状态（初始状态）
                }), "温馨提示")
        }
        // Error and completion both move the state back to 2. The observer then stops the playing
        // dots and shows the ready icon, and the next press can replay the file.
        audioPlayerManager.setMediaPlayInfoListener(object : MediaPlayInfoListener {
            override fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int) {
                logger.info("onError mediaPlayer=${mediaPlayer.hashCode()} what=${what} extra=${extra}")
                recordState = 2
            }

            override fun onCompletion(mediaPlayer: MediaPlayer?) {
                logger.info("onCompletion mediaPlayer=${mediaPlayer.hashCode()}")
                recordState = 2
            }

            override fun onBufferingUpdate(mediaPlayer: MediaPlayer?, percent: Int) {
                logger.info("onBufferingUpdate mediaPlayer=${mediaPlayer.hashCode()} percent=${percent}")
            }

            override fun onSeekComplete(mediaPlayer: MediaPlayer?) {
                logger.info("onSeekComplete mediaPlayer=${mediaPlayer.hashCode()} ")
            }

            override fun onSeekBarProgress(progress: Int) {
                logger.info("onSeekBarProgress=${progress / 1000}")
            }
        })

    }


    /**
     * Acts only in states 0 and 2; a press while recording (1) or playing (3) is ignored.
     */
    private fun startRecordOrPlay() {
        if (recordState == 0) {
            logger.info("事件-开始录制")
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.RECORD_AUDIO
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Nothing is started after a grant, so the user has to press again to begin
                // recording.
                requestPermission()
                return
            }
            // The state is set before the recorder starts, so the recording UI and dot animation
            // appear at once.
            recordState = 1
            AudioRecordManager.startRecord(recordCallBack)
        } else if (recordState == 2) {
            logger.info("事件-开始播放")
            // mWavFile can still be null in state 2 when the 15-second limit in process has set
            // state 2 before finish stores the file; such a press does nothing.
            mWavFile?.let {
                recordState = 3
                audioPlayerManager.setFilePlay(it)
                audioPlayerManager.start()
            }
        }
    }


    override fun configDialog() {
        // The dialog is centred and sizes its height to its content.
        setDialogSize(Gravity.CENTER, 35, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onStart() {
        super.onStart()
        // A tap outside would otherwise dismiss the dialog in the middle of recording or playback.
        dialog?.setCanceledOnTouchOutside(false)
    }

    private fun startUploadVoiceFile() {
        // Both are set only together in finish, and both are cleared by the re-record confirm, so
        // either check alone would normally catch an empty recording.
        if (mWavFile == null || mTotalTime == 0L) {
            ToastUtils.show("录音参数错误，请录音重试")
            return
        }
        // The check keeps repeated submit taps from showing the loading dialog again while an
        // upload is in progress.
        if (!mLoadingDialog.isShowing) {
            mLoadingDialog.showDialog()
        }
        OssUpLoadManager.uploadFile(
            mWavFile!!.absolutePath,
            "usr/voice",
            object : OssUpLoadManager.FileUploadCallback {
                override fun onProgress(currentSize: Long, totalSize: Long) {
                    logger.info("上传进度：${currentSize}/${totalSize}")
                }

                override fun onResult(code: Int, path: String?) {
                    // Only result code 1 with a non-null path counts as success; any other
                    // combination shows the failure toast and keeps the dialog open for a retry.
                    if (code == 1 && path != null) {
                        logger("音频上传oss成功结果的：${path}")
                        // The duration goes in the sc query parameter: an upload path P with an
                        // 8-second recording becomes P?sc=8.
                        val voiceUrl =
                            "$path?sc=${mTotalTime}"
                        if (mCfgId > 0) {
                            mViewModel.greetUpdate(mCfgId, voiceUrl)
                        } else {
                            mViewModel.greetAdd("Voice", voiceUrl)
                        }
                        dismiss()
                    } else {
                        ToastUtils.show("上传失败，请稍后重试")
                    }
                    // Runs on both branches, so the loading dialog closes whether the upload
                    // succeeded or failed.
                    mLoadingDialog.dismiss()
                }
            })
    }

    /**
     * File from the last finished recording; it is read by playback and upload and cleared by
     * re-record.
     */
    var mWavFile: File? = null
    private var mTotalTime = 0L

    private fun iniViewModel() {
    }

    /**
     * Animates the status text as prefix, then prefix with one, two and three dots, then starts
     * again, one step every 300 ms.
     */
    private inner class DotAnimRunnable constructor(private val prefix: String = "") : Runnable {
        private var dotStr: String = ""
        override fun run() {
            // The text is set before dotStr advances, so the first frame shows the prefix alone.
            requireView().findViewById<TextView>(R.id.tv_voice_status).text = prefix + dotStr
            // The runnable posts itself again without end; only removeCallbacksAndMessages in the
            // state observer or onDestroy stops it.
            mHandler.postDelayed(this, 300)
            if (dotStr.isEmpty()) {
                dotStr = "."
            } else if (dotStr.length == 1) {
                dotStr = ".."
            } else if (dotStr.length == 2) {
                dotStr = "..."
            } else {
                dotStr = ""
            }
        }
    }

    private val mHandler by lazy {
        // The main looper lets the posted runnables update views on the UI thread.
        Handler(Looper.getMainLooper())
    }

    private val audioPlayerManager by lazy {
        AudioPlayerManager(requireContext())
    }

    /**
     * Both callbacks only assign recordState and fields, and all UI changes except the timer text
     * happen in the state observer.
     */
    private val recordCallBack by lazy {
        object : AudioRecordManager.RecordCallBack {
            override fun process(time: Long) {
                logger.info("录音时间：${time}")
                // Usually this leaves the state at 1, and the observer only logs that nothing
                // changed.
                recordState = 1
                // Caps a recording at 15 seconds. The stop is requested here, and the file and
                // duration arrive later through finish.
                if (time >= 15) {
                    AudioRecordManager.stopRecord()
                    recordState = 2
                }
                requireView().findViewById<TextView>(R.id.tv_voice_time).text = "$time″"

            }

            override fun finish(voiceFile: File?, totalTime: Long?) {
                logger.info("录音finish：${voiceFile?.absolutePath}")
                // The short-duration check runs first, so a null file that lasted under 2 seconds
                // shows the too-short toast rather than the error toast.
                if (totalTime != null && totalTime < 2) {
                    ToastUtils.show("录音时长太短")
                    recordState = 0
                    return
                }
                // A missing file or duration also returns to state 0, so no partial result is
                // kept.
                if (voiceFile == null || totalTime == null) {
                    recordState = 0
                    ToastUtils.show("录音出错了，请重试！")
                    return
                }
                mTotalTime = totalTime
                mWavFile = voiceFile
                recordState = 2
            }
        }
    }

    /**
     * Recording state: 0 idle, 1 recording, 2 recorded and ready to play, 3 playing. Each change
     * rebuilds the visibility of the shared views, and setting the current value again does
     * nothing.
     */
    private var recordState: Int by Delegates.observable(0, { _, old, new ->
        if (old == new) {
            logger.info("recordState没有变化")
            return@observable
        } else {
            // Clearing all pending messages stops the dot runnable of the previous state, so at
            // most one dot animation runs at a time.
            mHandler.removeCallbacksAndMessages(null)
            when (new) {
                0 -> {
                    //初始状态
                    requireView().findViewById<ImageView>(R.id.iv_greet_voice_length_tips).show()
                    requireView().findViewById<ImageView>(R.id.iv_greet_voice_cancel).hide()
                    requireView().findViewById<ImageView>(R.id.iv_greet_voice_submit).hide()
                    requireView().findViewById<TextView>(R.id.tv_voice_status).hide()
                    requireView().findViewById<LottieAnimationView>(R.id.lottie_voice_anim).hide()
                    requireView().findViewById<ImageView>(R.id.iv_voice_status).show()
                    requireView().findViewById<ImageView>(R.id.iv_voice_status)
                        .setImageResource(R.mipmap.ic_greet_voice_status_idle)
                    requireView().findViewById<TextView>(R.id.tv_voice_time).text = "0″"
                }
                1 -> {
                    //录音中
                    requireView().findViewById<TextView>(R.id.tv_voice_status).show()
                    requireView().findViewById<ImageView>(R.id.iv_greet_voice_cancel).hide()
                    requireView().findViewById<ImageView>(R.id.iv_greet_voice_submit).hide()
                    requireView().findViewById<ImageView>(R.id.iv_greet_voice_length_tips).hide()
                    requireView().findViewById<LottieAnimationView>(R.id.lottie_voice_anim).show()
                    requireView().findViewById<ImageView>(R.id.iv_voice_status).hide()
                    requireView().findViewById<LottieAnimationView>(R.id.lottie_voice_anim)
                        .setAnimation("json/lottie_greet_voice_recording.json")
                    requireView().findViewById<LottieAnimationView>(R.id.lottie_voice_anim)
                        .playAnimation()
                    // Posting the runnable starts the dots with the recording prefix; it is
                    // stopped by the next state change.
                    mHandler.post(DotAnimRunnable("录音中"))
                }
                2 -> {
                    //录音完成，可播放
                    requireView().findViewById<TextView>(R.id.tv_voice_status).text = "点击播放"
                    requireView().findViewById<TextView>(R.id.tv_voice_status).show()
                    requireView().findViewById<ImageView>(R.id.iv_greet_voice_cancel).show()
                    requireView().findViewById<ImageView>(R.id.iv_greet_voice_submit).show()
                    requireView().findViewById<ImageView>(R.id.iv_greet_voice_length_tips).hide()
                    requireView().findViewById<LottieAnimationView>(R.id.lottie_voice_anim).hide()
                    requireView().findViewById<ImageView>(R.id.iv_voice_status).show()
                    requireView().findViewById<ImageView>(R.id.iv_voice_status)
                        .setImageResource(R.mipmap.ic_greet_voice_status_ready)
                }
                // The playing state shows the Lottie view and hides the status icon, which state 2
                // shows again.
                3 -> {
                    //播放中
                    mHandler.post(DotAnimRunnable("播放中"))
                    requireView().findViewById<TextView>(R.id.tv_voice_status).show()
                    requireView().findViewById<ImageView>(R.id.iv_greet_voice_cancel).show()
                    requireView().findViewById<ImageView>(R.id.iv_greet_voice_submit).show()
                    requireView().findViewById<ImageView>(R.id.iv_greet_voice_length_tips).hide()
                    requireView().findViewById<LottieAnimationView>(R.id.lottie_voice_anim).show()
                    requireView().findViewById<ImageView>(R.id.iv_voice_status).hide()
                    requireView().findViewById<LottieAnimationView>(R.id.lottie_voice_anim)
                        .setAnimation("json/lottie_greet_voice_playing.json")
                    requireView().findViewById<LottieAnimationView>(R.id.lottie_voice_anim)
                        .playAnimation()
                }
                else -> {
                }
            }
        }
    })

    private fun requestPermission() {
        PermissionUtils.requestPermissions(
            requireActivity(), arrayOf(
                Manifest.permission.RECORD_AUDIO
            )
        ) { permission ->
            if (!permission.granted) {
                // The rationale flag chooses the message: a plain failure toast, or advice to
                // enable the permission in settings when no rationale is to be shown.
                if (permission.shouldShowRequestPermissionRationale) {
                    ToastUtils.show("权限无法获取")
                } else {
                    ToastUtils.show("无法获取到录音权限，请手动到设置中开启")
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Recording and playback are released and pending dot animations are removed, so no
        // queued runnable or player callback calls requireView() after the fragment is gone.
        AudioRecordManager.destroy()
        audioPlayerManager.destroy()
        mHandler.removeCallbacksAndMessages(null)
    }
}

/*
 * Runs one record-and-upload cycle for a quick voice slot. The record button toggles
 * AudioRecordManager: the first tap starts recording and the next one stops it. The finish
 * callback resets the button and checks the result before upload sends the file to OSS. The upload
 * result then goes to QuickVoiceViewModel as either an add or a replace.
 */
package com.bridedor.qiantian.core.ui.record_voice

import android.os.Bundle
import android.view.Gravity
import androidx.fragment.app.activityViewModels
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.bean.beans.QuickVoiceIndexBean
import com.bridedor.qiantian.constant.IntentParamKey
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.manager.aliyunoss.OssUpLoadManager
import com.bridedor.qiantian.manager.audio_record.AudioRecordManager
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.utils.ToastUtils
import kotlinx.android.synthetic.main.dialog_quick_voice_record.*
import java.io.File

/**
 * Records a quick voice for the period's bean, uploads it, then adds it (isAdd) or replaces the
 * bean's voiceId through the screen's QuickVoiceViewModel; the screen closes this on the result.
 */
class QuickVoiceRecordFragment : BaseDialogFragment() {
    private val mViewModel: QuickVoiceViewModel by activityViewModels()
    private var recording = false

    override fun getLayoutId() = R.layout.dialog_quick_voice_record

    override fun initViews() {
        // The bean must be supplied through newInstance; without it, the non-null assertion throws
        // here.
        val bean = requireArguments().getParcelable<QuickVoiceIndexBean>(IntentParamKey.BEAN.name)!!
        tv_record_period.text = bean.timeRange
        tv_record_btn.onClickNew {
            if (recording) {
                // Stopping only ends the recording; the state reset and the checks happen in
                // finish.
                AudioRecordManager.stopRecord()
                return@onClickNew
            }
            recording = true
            tv_record_btn.text = "结束录制"
            AudioRecordManager.startRecord(object : AudioRecordManager.RecordCallBack {
                override fun process(time: Long) {
                    tv_record_time.text = "$time″"
                }

                override fun finish(voiceFile: File?, totalTime: Long?) {
                    recording = false
                    tv_record_btn.text = "开始录制"
                    when {
                        // The length check comes first. A 1 s recording is rejected as too short
                        // even when a file exists, while 2 s or more moves on to the file check. A
                        // null length is also treated as too short.
                        totalTime == null || totalTime < 2 -> ToastUtils.show("录音时长太短")
                        voiceFile == null -> ToastUtils.show("录音出错了，请重试！")
                        else -> upload(bean, voiceFile, totalTime)
                    }
                }
            })
        }
    }

    private fun upload(bean: QuickVoiceIndexBean, file: File, seconds: Long) {
        OssUpLoadManager.uploadFile(file.absolutePath, "usr/voice", object : OssUpLoadManager.FileUploadCallback {
            override fun onProgress(currentSize: Long, totalSize: Long) {}

            override fun onResult(code: Int, path: String?) {
                when {
                    // Upload results can arrive after the dialog is gone, so they are dropped once
                    // the fragment is no longer added.
                    !isAdded -> return
                    // Only code 1 with a path counts as success. The returned path, not the local
                    // file, is what goes to the view model.
                    code != 1 || path == null -> ToastUtils.show("上传失败，请稍后重试")
                    bean.isAdd -> mViewModel.addQuickVoice(bean.period, path, seconds)
                    else -> mViewModel.replaceQuickVoice(bean.voiceId, path, seconds)
                }
            }
        })
    }

    override fun configDialog() {
        setDialogSize(Gravity.BOTTOM)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The recorder is released whenever this dialog is destroyed, including mid-recording.
        AudioRecordManager.destroy()
    }

    companion object {
        fun newInstance(bean: QuickVoiceIndexBean) = QuickVoiceRecordFragment().apply {
            arguments = Bundle().apply { putParcelable(IntentParamKey.BEAN.name, bean) }
        }
    }
}

/*
 * Shows the quick voice clips grouped by period, with periods in one list and the clips of the
 * selected period in another, and lets the user play, record, replace, delete and annotate clips.
 * Data arrives from QuickVoiceViewModel through LiveData observers, which patch the adapters'
 * items in place after each add, delete, update or remark call succeeds. currentIndex tracks the
 * selected period, and currentPlayItem tracks the clip loaded in the player. switchAudio,
 * resetVoicePlay and the player callbacks all read and reset currentPlayItem, so its play flag and
 * countdown stay in step with the list rows.
 */
package com.bridedor.qiantian.core.ui.record_voice

import android.Manifest
import android.media.MediaPlayer
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bridedor.qiantian.base.BaseVMActivity
import com.bridedor.qiantian.base.dialog.BottomActionDialog
import com.bridedor.qiantian.base.dialog.CustomDialogFragment
import com.bridedor.qiantian.base.dialog.MyAlertDialog
import com.bridedor.qiantian.basic.NetState
import com.bridedor.qiantian.basic.NetStateType
import com.bridedor.qiantian.basic.QueryType
import com.bridedor.qiantian.bean.beans.BottomAction
import com.bridedor.qiantian.bean.beans.QuickVoiceBean
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.core.adapter.QuickVoiceIndexAdapter
import com.bridedor.qiantian.core.adapter.QuickVoiceSubAdapter
import com.bridedor.qiantian.helper.MixedHelper
import com.bridedor.qiantian.helper.StringHelper
import com.bridedor.qiantian.manager.audio.AudioPlayerManager
import com.bridedor.qiantian.manager.audio.MediaPlayFunctionListener
import com.bridedor.qiantian.manager.audio.MediaPlayInfoListener
import com.bridedor.qiantian.manager.audio_record.AudioRecordManager
import com.bridedor.qiantian.suger.logger
import com.bridedor.qiantian.suger.onAdapterChildClickNew
import com.bridedor.qiantian.suger.onAdapterClickNew
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.suger.show
import com.bridedor.qiantian.utils.ScreenUtils
import com.bridedor.qiantian.utils.ToastUtils
import com.bridedor.qiantian.utils.permission.PermissionUtils
import kotlinx.android.synthetic.main.activity_quick_voice_manager.*

@com.alibaba.android.arouter.facade.annotation.Route(path = "/core/activity/QuickVoiceManagerActivity")
class QuickVoiceManagerActivity : BaseVMActivity<QuickVoiceViewModel>() {
    // One player for the whole screen, created on first use and released in onDestroy.
    private val audioPlayerManager by lazy { AudioPlayerManager(this) }
    private val indexAdapter by lazy { QuickVoiceIndexAdapter() }
    internal val subAdapter by lazy { QuickVoiceSubAdapter() }
    // Position of the selected period in indexAdapter. It starts at 0, so the first period is
    // shown when the loaded data names no matching current period.
    private var currentIndex = 0
    // Kept so the add and update observers can close the record sheet once the server accepts the
    // clip.
    private var recordDialog: QuickVoiceRecordFragment? = null
    private var bottomDialog: BottomActionDialog? = null
    // The clip whose audio is loaded in the player, or null when nothing is loaded. switchAudio
    // recognises it by hashCode.
    var currentPlayItem: QuickVoiceBean? = null
    // Kept so the remark observer can close the edit dialog only after the server confirms the new
    // remark.
    private var editDialog: CustomDialogFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_quick_voice_manager
    }

    override fun setHeader() {
        pagerHeader.initHeaderView(title = "快捷语音")
    }

    // Observers are registered before the first query, so the INIT result reaches them.
    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
        initViewModel()
        rv_index.layoutManager = LinearLayoutManager(this)
        rv_index.adapter = indexAdapter
        (rv_sub_list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rv_sub_list.layoutManager = LinearLayoutManager(this)
        rv_sub_list.adapter = subAdapter
        subAdapter.setEmptyView(
            MixedHelper.getEmptyView(
                this,
                "暂无快捷语音 \n快点击录制语音按钮录制",
                true
            )
        )
        mViewModel.queryInfo(QueryType.INIT)
    }

    private fun initViewModel() {
        // After a successful load, any playback is stopped first, because the old item may no
        // longer be in the new lists. For example, with periods [A, B, C] and currPeriod equal to
        // B's period, index is 1, so B is marked selected, currentIndex becomes 1 and the clip
        // list shows B.voiceList.
        mViewModel.quickVoiceInfo.observe(this) { data ->
            if (data.isSuccess()) {
                resetVoicePlay()
                tv_tips.text = data.requireT().remark
                val index =
                    data.requireT().periodList.indexOfFirst { item -> data.requireT().currPeriod == item.period }
                if (index != -1) {
                    data.requireT().periodList[index].select = true
                    currentIndex = index
                }
                indexAdapter.setList(data.requireT().periodList)
                subAdapter.setNewInstance(indexAdapter.getItemOrNull(currentIndex)?.voiceList)
            }

        }
        mViewModel.addVoiceResult.observe(this) { data ->
            if (data.isSuccess()) {
                // The new clip is appended to whichever period's list is currently shown.
                subAdapter.addData(data.requireT())
                if (data.isSuccess()) {
                    recordDialog?.dismiss()
                    ToastUtils.show("提交成功，等待审核")
                }
            }
        }
        mViewModel.deleteVoiceResult.observe(this) { data ->
            if (data.isSuccess()) {
                ToastUtils.show("删除成功")
                // The payload is a voiceId. If the user has switched to another period, the id is
                // not found, index is -1, and no row is removed.
                val index =
                    subAdapter.data.indexOfFirst { item -> data.requireT() == item.voiceId }
                if (index >= 0) {
                    subAdapter.removeAt(index)
                }
            }
        }
        mViewModel.updateVoiceResult.observe(this) { data ->
            if (data.isSuccess()) {
                recordDialog?.dismiss()
                ToastUtils.show("提交成功，等待审核")
                // Every row with the returned voiceId takes the server's new status, text, url and
                // length. The whole list is then redrawn.
                subAdapter.data.forEach { item ->
                    if (item.voiceId == data.requireT().voiceId) {
                        item.status = data.requireT().status
                        item.statusText = data.requireT().statusText
                        item.voiceUrl = data.requireT().voiceUrl
                        item.voiceLength = data.requireT().voiceLength
                    }
                }
                subAdapter.notifyDataSetChanged()
            }
        }
        mViewModel.updateVoiceRemarkResult.observe(this) { data ->
            if (data.isSuccess()) {
                ToastUtils.show("备注成功")
                editDialog?.dismiss()
                // The remark is copied onto each matching row by voiceId, and the dialog closes
                // only on success.
                subAdapter.data.forEach { item ->
                    if (item.voiceId == data.requireT().voiceId) {
                        item.remark = data.requireT().remark
                    }
                }
                subAdapter.notifyDataSetChanged()
            }
        }
    }

    // Does nothing when no clip is loaded. Otherwise it returns the clip to its idle look,
    // refreshes its row, forgets it and stops the player. It is called before a reload, a period
    // switch and opening the action menu.
    private fun resetVoicePlay() {
        currentPlayItem?.let { item ->
            item.play = false
            // currentPlayProcess is the countdown shown on the row. Setting it back to voiceLength
            // displays the full length again.
            item.currentPlayProcess = item.voiceLength
            // 恢复上一次播放的状态
            MixedHelper.safeNotifyItem(
                subAdapter.data.indexOf(item),
                rv_sub_list,
                subAdapter
            )
            currentPlayItem = null
            audioPlayerManager.stop()
        }
    }

    override fun initEvents(rootView: View) {
        pagerHeader.imageViewBack.onClickNew {
            finish()
        }
        tv_record.onClickNew {
            requestPermission()
        }
        // Moves the selection flag from the old period to the tapped one and stops playback. It
        // then redraws the period list and shows the tapped period's clips.
        indexAdapter.onAdapterClickNew { adapter, view, index ->
            indexAdapter.data.getOrNull(currentIndex)?.select = false
            currentIndex = index
            indexAdapter.data.getOrNull(currentIndex)?.select = true
            resetVoicePlay()
            indexAdapter.notifyDataSetChanged()
            subAdapter.setNewInstance(indexAdapter.getItemOrNull(currentIndex)?.voiceList)
        }
        // A tap on the voice area toggles playback, the action icon opens the replace/delete menu,
        // and the tips text opens the remark editor.
        subAdapter.onAdapterChildClickNew { adapter, view, index ->
            val quickVoiceBean = subAdapter.getItemOrNull(index)
            when (view.id) {
                R.id.fl_voice -> {
                    logger.info("item=${quickVoiceBean?.hashCode() ?: 0}")
                    switchAudio(index, quickVoiceBean)
                }

                R.id.iv_action -> {
                    resetVoicePlay()
                    // Playback is stopped even when no item exists at the tapped position.
                    quickVoiceBean ?: return@onAdapterChildClickNew
                    showBottomDialog(quickVoiceBean.voiceId)
                }

                R.id.tv_edit_tips -> {
                    // Builds a centred dialog with a margin of 20. The third lambda wires up its
                    // views after the layout is inflated.
                    editDialog = CustomDialogFragment.newInstance(CustomDialogFragment.FDBuilder({ R.layout.dialog_quick_voice_edit }, {
                        it.setDialogSize(Gravity.CENTER, margin = 20)
                    }, { fragmentDialog, rootViewDialog ->
                        rootViewDialog.findViewById<EditText>(R.id.msgText)
                            .addTextChangedListener(object : TextWatcher {
                                override fun beforeTextChanged(
                                    s: CharSequence?,
                                    start: Int,
                                    count: Int,
                                    after: Int
                                ) {

                                }

                                override fun onTextChanged(
                                    s: CharSequence?,
                                    start: Int,
                                    before: Int,
                                    count: Int
                                ) {

                                }

                                // Limits the remark to 10 characters. Typing an 11th character
                                // cuts the text back to its first 10, puts the cursor at 10 and
                                // shows a toast. The setText call triggers this listener again
                                // with length 10, so the cut happens only once.
                                override fun afterTextChanged(s: Editable?) {
                                    if ((s?.length ?: 0) > 10) {
                                        rootViewDialog.findViewById<EditText>(R.id.msgText)
                                            .setText(
                                                s.toString().substring(
                                                    0,
                                                    10
                                                )
                                            )
                                        rootViewDialog.findViewById<EditText>(R.id.msgText)
                                            .setSelection(
                                                10
                                            )
                                        ToastUtils.show("备注最多10个字哦")
                                    }
                                }

                            })
                        // The row is looked up again by the captured position. If the row is gone,
                        // the rest of the dialog setup is skipped.
                        val currentItem = subAdapter.getItemOrNull(index) ?: return@FDBuilder
                        // An existing remark is prefilled, with the cursor placed after its last
                        // character.
                        if (currentItem.remark.isNotEmpty()) {
                            rootViewDialog.findViewById<EditText>(R.id.msgText)
                                .setText(currentItem.remark)
                            rootViewDialog.findViewById<EditText>(R.id.msgText)
                                .setSelection(currentItem.remark.length)
                        }
                        rootViewDialog.findViewById<TextView>(R.id.rightText).onClickNew {
                            val text =
                                rootViewDialog.findViewById<EditText>(R.id.msgText).text.toString()
                            // Empty text is rejected with a toast. On confirm, the dialog stays
                            // open until the remark observer dismisses it.
                            if (text.isNotEmpty()) {
                                mViewModel.updateVoiceRemark(text, currentItem.voiceId)
                            } else {
                                ToastUtils.show("请先输入文字")
                            }
                        }
                        rootViewDialog.findViewById<TextView>(R.id.cancelText).onClickNew {
                            fragmentDialog.dismiss()
                        }
                        // The keyboard request is posted so it runs after the dialog's view is
                        // attached.
                        rootViewDialog.post {
                            ScreenUtils.showSoftInput(rootViewDialog.findViewById<EditText>(R.id.msgText))
                        }
                    }))
                    editDialog!!.show(this, "edit_dialog")
                }
            }
        }
        audioPlayerManager.sleep = 500
        // 设置监听
        audioPlayerManager.setMediaPlayFunctionListener(object :
            MediaPlayFunctionListener {
            override fun start() {
                logger.info("start 总长=${audioPlayerManager.duration}")
            }

            override fun pause() {
                logger.info("pause")
            }

            override fun stop() {
                logger.info("stop")
            }

            override fun resume() {
                logger.info("resume")
            }

            override fun prepared() {
                logger.info("prepared")
            }
        })
        // 设置监听
        audioPlayerManager.setMediaPlayInfoListener(object :
            MediaPlayInfoListener {
            // When a clip finishes, its row goes back to full length and not playing.
            // currentPlayItem is cleared so the next tap on any clip starts fresh playback.
            override fun onCompletion(mediaPlayer: MediaPlayer?) {
                logger.info("onCompletion mediaPlayer=${mediaPlayer?.hashCode() ?: 0}")
                currentPlayItem?.let {
                    it.currentPlayProcess = it.voiceLength
                    it.play = false
                    MixedHelper.safeNotifyItem(
                        subAdapter.data.indexOf(currentPlayItem!!),
                        rv_sub_list,
                        subAdapter
                    )
                }
                currentPlayItem = null
            }

            override fun onBufferingUpdate(mediaPlayer: MediaPlayer?, percent: Int) {
                logger.info("onBufferingUpdate mediaPlayer=${mediaPlayer?.hashCode() ?: 0} percent=$percent")
            }

            override fun onSeekComplete(mediaPlayer: MediaPlayer?) {
                logger.info("onSeekComplete mediaPlayer=${mediaPlayer?.hashCode() ?: 0} ")
            }

            override fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int) {
                logger.info("onError mediaPlayer=${mediaPlayer?.hashCode() ?: 0} what=$what extra=$extra")
            }

            // Turns player progress into the remaining-time countdown on the row. For example,
            // with voiceLength 8 and progress 3500, the countdown is 8 - 3 = 5. Progress 9000
            // gives -1, which is clamped to 0.
            override fun onSeekBarProgress(progress: Int) {
                currentPlayItem?.let {
                    it.currentPlayProcess = it.voiceLength - (progress / 1000)
                    if (it.currentPlayProcess <= 0) {
                        it.currentPlayProcess = 0
                    }
                    // 恢复上一次播放的状态
                    MixedHelper.safeNotifyItem(
                        subAdapter.data.indexOf(currentPlayItem!!),
                        rv_sub_list,
                        subAdapter
                    )
                }
            }
        })
    }

    // Any earlier menu is dismissed before the new one is built. "Replace" re-records the clip
    // through requestPermission with its voiceId. "delete" asks for confirmation, then calls
    // deleteQuickVoice, whose result is handled by the deleteVoiceResult observer.
    private fun showBottomDialog(voiceId: Long) {
        val actions = arrayListOf<BottomAction>().apply {
            add(BottomAction("Replace", "重新录制本条语音"))
            add(BottomAction("delete", "删除本条语音"))
        }
        bottomDialog?.dismiss()
        bottomDialog =
            BottomActionDialog.create(bottomDialog, actions, object : BottomActionDialog.OnActionListener {
                override fun operate(action: BottomAction) {
                    when (action.code) {
                        "Replace" -> {
                            requestPermission(voiceId)
                        }

                        "delete" -> {
                            MyAlertDialog(
                                this@QuickVoiceManagerActivity
                            ).showAlertWithOKAndCancel(
                                "确定删除本条快捷语音吗？",
                                MyAlertDialog.MyDialogCallback(
                                    onPositive = { mViewModel.deleteQuickVoice(voiceId) }
                                ),
                                strTitle = "确定"
                            )
                        }
                    }
                }
            })
        bottomDialog?.show(this, "BottomActionDialog")
    }

    // Does nothing for a null bean. Tapping the loaded clip toggles between pause and resume.
    // Tapping a different clip resets the previous one and starts the new one. For example, if A
    // is playing and the user taps B, A's row goes back to full length and is refreshed, B's url
    // is loaded and started, and B becomes currentPlayItem. The tapped row is redrawn in both
    // cases.
    private fun switchAudio(index: Int, bean: QuickVoiceBean?) {
        bean ?: return
        // The two items count as the same when their hashCode values are equal.
        if (currentPlayItem != null && bean.hashCode() == currentPlayItem.hashCode()) {
            // 同一个对象
            if (bean.play) {
                logger.info("此时操作的是同一个item的播放音频 pause")
                audioPlayerManager.pause()
            } else {
                logger.info("此时操作的是同一个item的播放音频 resume")
                audioPlayerManager.resume()
            }
            // The flag is flipped after choosing pause or resume, because that choice is based on
            // the old value.
            bean.play = !bean.play
        } else {
            // 新的播放
            currentPlayItem?.let { currentPlayItem ->
                currentPlayItem.currentPlayProcess = currentPlayItem.voiceLength
                currentPlayItem.play = false
                logger.info("如果已经有播放 先前的播放重置=${subAdapter.data.indexOf(currentPlayItem)} " +
                        "currentPlayItem=${this@QuickVoiceManagerActivity.currentPlayItem?.hashCode()}")
                // 恢复上一次播放的状态
                MixedHelper.safeNotifyItem(
                    subAdapter.data.indexOf(currentPlayItem),
                    rv_sub_list,
                    subAdapter
                )
            }

            // netPath must be set before start so the player opens the new clip.
            audioPlayerManager.netPath = StringHelper.getOssAudioUrl(bean.voiceUrl)
            audioPlayerManager.start()
            bean.play = true
            currentPlayItem = bean
        }
        subAdapter.notifyItemChanged(index)
    }

    // A null voiceId means a new clip is being added, and a non-null voiceId means that clip is
    // replaced. The mode is written onto the selected period bean, and that bean is handed to the
    // record sheet. Nothing opens if no period exists at currentIndex.
    private fun requestPermission(voiceId: Long? = null) {
        val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
        PermissionUtils.requestPermissions(this, permissions) { permission ->
            if (permission.granted) {
                logger(this, "获取权限成功")
                indexAdapter.getItemOrNull(currentIndex)?.let {
                    if (voiceId != null) {
                        it.voiceId = voiceId
                        it.isAdd = false
                    } else {
                        it.isAdd = true
                    }
                    recordDialog = QuickVoiceRecordFragment.newInstance(it)
                    recordDialog!!.show(
                        supportFragmentManager,
                        "QuickVoiceRecordFragment"
                    )
                }
            } else if (permission.shouldShowRequestPermissionRationale) {
                ToastUtils.show("权限无法获取")
            } else {
                logger(this, "获取权限被永久拒绝")
                ToastUtils.show("无法获取到录音权限，请手动到设置中开启")
            }
        }
    }

    // Releases both the player and the shared recorder when the screen goes away.
    override fun onDestroy() {
        super.onDestroy()
        audioPlayerManager.destroy()
        AudioRecordManager.destroy()

    }

    // Maps load states onto the state view. Both error kinds offer a retry that repeats the INIT
    // query, and any other state leaves the view unchanged.
    override fun showLoadState(state: NetState) {
        when (state.state) {
            NetStateType.LOADING -> {
                state_pager_view.showLoading()
            }

            NetStateType.SUCCESS -> {
                state_pager_view.showSuccess()
            }

            NetStateType.ERROR, NetStateType.NETWORK_ERROR -> {
                state_pager_view.showError(
                    clickRetry = {
                        mViewModel.queryInfo(
                            QueryType.INIT
                        )
                    }
                )
            }

            else -> {}
        }
    }
}

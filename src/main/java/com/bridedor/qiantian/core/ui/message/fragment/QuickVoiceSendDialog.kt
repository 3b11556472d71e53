/*
 * A dialog fragment that lists quick voice recordings and sends a chosen one to the user passed in
 * its arguments. Results from the view model's quickVoiceInfo go through renderData into the
 * adapter, and the first item is selected automatically. Preview playback goes through
 * AudioPlayerManager. switchAudio and the player callbacks share currentPlayItem: they update its
 * seconds left and play flag, then rebind its row. The bottom button's tag, "record" or "send",
 * decides whether a tap opens the recording manager or sends the selection through the
 * activity-scoped PrivateConversationViewModel.
 */
package com.bridedor.qiantian.core.ui.message.fragment

import android.media.MediaPlayer
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.android.arouter.launcher.ARouter
import com.bridedor.qiantian.base.BaseVMDialogFragment
import com.bridedor.qiantian.basic.NetState
import com.bridedor.qiantian.basic.NetStateType
import com.bridedor.qiantian.basic.QueryType
import com.bridedor.qiantian.bean.beans.QuickVoiceBean
import com.bridedor.qiantian.bean.beans.QuickVoiceIndexBean
import com.bridedor.qiantian.bean.beans.TargetUserObj
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.core.ui.message.viewmodel.PrivateConversationViewModel
import com.bridedor.qiantian.core.ui.message.viewmodel.QuickVoiceSendViewModel
import com.bridedor.qiantian.helper.MixedHelper
import com.bridedor.qiantian.helper.StringHelper
import com.bridedor.qiantian.manager.audio.AudioPlayerManager
import com.bridedor.qiantian.manager.audio.MediaPlayInfoListener
import com.bridedor.qiantian.suger.onAdapterChildClickNew
import com.bridedor.qiantian.suger.onAdapterClickNew
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.utils.ToastUtils
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import kotlinx.android.synthetic.main.dialog_quick_voice_send.*
import org.jetbrains.anko.setBackgroundColorResource

class QuickVoiceSendDialog : BaseVMDialogFragment<QuickVoiceSendViewModel>() {
    /**
     * Scoped to the host activity, so sending goes through the same view model instance that the
     * activity uses.
     */
    private val mPrivateConversationViewModel: PrivateConversationViewModel by activityViewModels()

    /**
     * Lazy, so requireContext is called only on first use, once the fragment is attached.
     */
    private val audioPlayerManager: AudioPlayerManager by lazy {
        AudioPlayerManager(requireContext())
    }
    /**
     * The item loaded into the player, or null when nothing is loaded; switchAudio compares items
     * against it by hashCode.
     */
    var currentPlayItem: QuickVoiceBean? = null


    private var targetUser: TargetUserObj? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_quick_voice_send
    }


    /**
     * The one item whose select flag is true; the send path reads it.
     */
    private var currentSelect: QuickVoiceBean? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
    }

    /**
     * Only successful results are rendered; loading and error display is handled by showLoadState.
     */
    fun initViewModel() {
        mViewModel.run {
            this.quickVoiceInfo.observe(this@QuickVoiceSendDialog) {
                if (it.isSuccess) {
                    it.requireT().run {
                        renderData(this)
                    }
                }
            }
        }
        mViewModel.requestInfo(QueryType.INIT)

    }

    private val mAdapter: QuickVoiceAdapter by lazy { QuickVoiceAdapter(R.layout.item_quick_voice_send) }

    /**
     * Clears the previous selection before marking the new one, so only one row is checked. A full
     * refresh redraws both changed rows. If the item's remainTimes is 0 or less, the button
     * switches to record mode instead of send.
     */
    private fun selectItem(item: QuickVoiceBean) {
        currentSelect?.let {
            it.select = false
        }
        item.select = true
        currentSelect = item
        mAdapter.notifyDataSetChanged()
        if (item.remainTimes <= 0) {
            tv_btn.text = "去录制"
            tv_btn.tag = "record"
        } else {
            tv_btn.text = "发送"
            tv_btn.tag = "send"
        }

    }

    override fun initViews() {
        // Reads the target stored under "USER" by newInstance.
        targetUser = arguments?.getParcelable("USER")

        if (targetUser == null) {
            ToastUtils.show("发送目标无效")
            dismiss()
        }
        state_pager_view.setBackgroundColorResource(R.color.white)
        val linearLayoutManager = LinearLayoutManager(requireContext())
        mRecyclerView.layoutManager = linearLayoutManager
        mRecyclerView.adapter = mAdapter
        (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        mAdapter.setEmptyView(
            MixedHelper.getEmptyView(
                requireContext(),
                "该时段还没有可用录音，录制快捷语音可快速发送语音哦",
                true
            )
        )
        // Tapping a row selects it; tapping the voice icon is handled separately below.
        mAdapter.onAdapterClickNew { adapter, view, i ->
            (mAdapter.getItemOrNull(i))?.let {
                selectItem(it)
            }
        }
        mAdapter.onAdapterChildClickNew { adapter, view, i ->
            (mAdapter.getItemOrNull(i))?.let {
                if (view.id == R.id.iv_voice) {
                    switchAudio(i,it)
                }
            }
        }
        // The tag set by selectItem or renderData decides the action: "record" opens the manager
        // screen and closes the dialog, and anything else tries to send.
        tv_btn.onClickNew {
            if (it.tag == "record") {
                ARouter.getInstance().build("/core/activity/QuickVoiceManagerActivity")
                    .navigation(requireActivity())
                dismiss()
            } else {
                if (currentSelect == null) {
                    ToastUtils.show("没有可发送的语音")
                    return@onClickNew
                }
                // Sends the URL, the length as an Int and the id of the selection. On success the
                // dialog closes. On error a toast is shown and the dialog stays open, so the user
                // can retry.
                targetUser?.let { targetUser ->
                    mPrivateConversationViewModel.requestCheckVoiceQuick(
                        currentSelect!!.voiceUrl,
                        currentSelect!!.voiceLength.toInt(),
                        targetUser,
                        currentSelect!!.voiceId, object : IRongCallback.ISendMessageCallback {
                            override fun onAttached(message: Message?) {

                            }

                            override fun onSuccess(message: Message?) {
                                dismiss()
                                ToastUtils.show("发送成功")
                            }

                            override fun onError(message: Message?, errorCode: RongIMClient.ErrorCode?) {
                                logger.info("err=$errorCode")
                                ToastUtils.show("发送失败")
                            }

                        })
                }
            }

        }

        ivClose.onClickNew {
            dismiss()
        }
        cancelText.onClickNew {
            dismiss()
        }
        //语音播报
        audioPlayerManager.setSleep(500)
        audioPlayerManager.mediaPlayInfoListener = object : MediaPlayInfoListener {
            override fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int) {
                logger.info("onError mediaPlayer=${mediaPlayer.hashCode()} what=$what extra=$extra")
            }

            // When playback finishes, the countdown is reset to the full length and the row is
            // rebound. currentPlayItem is cleared so that the next tap on the same item starts
            // from the beginning instead of resuming.
            override fun onCompletion(mediaPlayer: MediaPlayer?) {

                logger.info("onCompletion mediaPlayer=${mediaPlayer.hashCode()}")
                currentPlayItem?.let {
                    it.currentPlayProcess = it.voiceLength * 1L
                    it.play = false
                    MixedHelper.safeNotifyItem(mAdapter.data.indexOf(currentPlayItem!!), mRecyclerView, mAdapter)
                }
                currentPlayItem = null


            }

            override fun onBufferingUpdate(mediaPlayer: MediaPlayer?, percent: Int) {
                logger.info("onBufferingUpdate mediaPlayer=${mediaPlayer.hashCode()} percent=$percent")
            }

            override fun onSeekComplete(mediaPlayer: MediaPlayer?) {
                logger.info("onSeekComplete mediaPlayer=${mediaPlayer.hashCode()} ")
            }

            // progress is in milliseconds and divided with integer division: with voiceLength 10
            // and progress 3500, 10 - 3 = 7 seconds left. Results below zero are clamped to 0.
            override fun onSeekBarProgress(progress: Int) {

                currentPlayItem?.let {
                    it.currentPlayProcess = it.voiceLength - progress / 1000
                    if (it.currentPlayProcess <= 0){
                        it.currentPlayProcess = 0
                    }
                    MixedHelper.safeNotifyItem(mAdapter.data.indexOf(currentPlayItem!!), mRecyclerView, mAdapter)

                }
            }
        }

    }

    /**
     * If the tapped item is the loaded one, the tap toggles between pause and resume. Otherwise
     * any previous item gets its full countdown back and stops showing as playing, then the new
     * URL is loaded and started. In both cases the tapped row is rebound at the end.
     */
    private fun switchAudio(index: Int, item: QuickVoiceBean) {
        if (currentPlayItem != null && item.hashCode() == currentPlayItem.hashCode()) {
            if (item.play) {
                logger.info("此时操作的是同一个item的播放音频 pause")
                audioPlayerManager.pause()
            } else {
                logger.info("此时操作的是同一个item的播放音频 resume")
                audioPlayerManager.resume()
            }
            // Flipped after the player call, so the flag reflects the state the player was just
            // moved to.
            item.play = !item.play
        } else {
            if (currentPlayItem != null) {
                /*
                   如果已经有播放 先前的播放重置
                           */
                currentPlayItem!!.currentPlayProcess = currentPlayItem!!.voiceLength * 1L
                currentPlayItem?.play = false
                logger.info("如果已经有播放 先前的播放重置=${mAdapter.data.indexOf(currentPlayItem!!)} currentPlayItem=${currentPlayItem?.hashCode()}")

                MixedHelper.safeNotifyItem(mAdapter.data.indexOf(currentPlayItem!!), mRecyclerView, mAdapter)
            }
            // The stored voiceUrl is passed through StringHelper to build the playable address.
            audioPlayerManager.setNetPath(StringHelper.getOssAudioUrl(item.voiceUrl))
            audioPlayerManager.start()
            item.play = true
            currentPlayItem = item
        }
        mAdapter.notifyItemChanged(index)


    }

    /**
     * Fills the header texts and replaces the list. The button mode is set from whether the list
     * is empty, and then selectItem on the first item overrides it based on that item's
     * remainTimes. With an empty list nothing is selected and the button stays in record mode.
     */
    private fun renderData(info: QuickVoiceIndexBean) {
        tv_time_period.text = "语音使用时段 ${info.timeRange}"
        tv_toUser.text = "发送给： ${targetUser?.nickname}"
        mAdapter.setNewInstance(info.voiceList)
        if (info.voiceList.isEmpty()) {
            tv_btn.text = "去录制"
            tv_btn.tag = "record"
        } else {
            tv_btn.text = "发送"
            tv_btn.tag = "send"
        }
        info.voiceList.firstOrNull()?.let {
            selectItem(it)
        }
    }


    companion object {
        /**
         * Stores the target under "USER", the key that initViews reads back.
         */
        fun newInstance(targetUser: TargetUserObj): QuickVoiceSendDialog {
            val args = Bundle()
            args.putParcelable("USER", targetUser)
            val fragment = QuickVoiceSendDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun configDialog() {
        setDialogSize(Gravity.CENTER, 30)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player together with the fragment.
        audioPlayerManager.destroy()
    }

    /**
     * Both error states show a full-page error whose retry calls queryInfo again; any other state
     * leaves the pager as it is.
     */
    override fun showLoadState(state: NetState) {
        when (state.state) {
            NetStateType.ERROR -> {
                state_pager_view.showError(
                    isFull = true
                ) {
                    mViewModel.queryInfo()
                }
            }
            NetStateType.SUCCESS -> {
                state_pager_view.showSuccess()
            }
            NetStateType.LOADING -> {
                state_pager_view.showLoading()
            }
            NetStateType.NETWORK_ERROR -> {
                state_pager_view.showError(
                    isFull = true
                ) {
                    mViewModel.queryInfo()
                }
            }
            else -> {
            }
        }
    }
}

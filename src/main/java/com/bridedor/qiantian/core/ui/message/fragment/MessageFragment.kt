/*
 * Message tab screen that hosts four child message lists and swaps between them with hide and
 * show, so each list keeps its state. Activity-scoped view models feed LiveData into the download
 * red packet icon, the god-woman banner, the new-user reward strip and the fate unread badge. A
 * fate banner is built once from JSON cached in MMKV. onResume restarts status polling and picks a
 * notification or overlay-permission prompt, limited by a 24-hour cooldown stored under
 * "pushtime". The host drives visibility through startShowFunction and hideShowFunction, and
 * drives sorting through the four sort methods, each of which sets the sort type on CommonInit
 * before switching tabs.
 */
package com.bridedor.qiantian.core.ui.message.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.bridedor.qiantian.base.BaseFragment
import com.bridedor.qiantian.bean.beans.AdInfoBean
import com.bridedor.qiantian.bean.beans.DownloadData
import com.bridedor.qiantian.bean.beans.FateMatchInfo
import com.bridedor.qiantian.bean.beans.NewUserRewardInfo
import com.bridedor.qiantian.bean.events.PayResultEvent
import com.bridedor.qiantian.constant.BannerResType
import com.bridedor.qiantian.constant.BusiConstant
import com.bridedor.qiantian.constant.PayResult
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.core.adapter.NewUserRewardAdapter
import com.bridedor.qiantian.core.ui.dialog.DownLoadRedFragment
import com.bridedor.qiantian.core.ui.dialog.GodWomanDialog
import com.bridedor.qiantian.core.ui.fate.VideoFateActivity
import com.bridedor.qiantian.core.ui.message.viewmodel.MessageViewModel
import com.bridedor.qiantian.helper.AppHelper
import com.bridedor.qiantian.helper.reportCrash
import com.bridedor.qiantian.init.CommonInit
import com.bridedor.qiantian.manager.HuanViewModelManager
import com.bridedor.qiantian.suger.hide
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.suger.show
import com.bridedor.qiantian.utils.ForceUtils
import com.bridedor.qiantian.utils.GlideUtil
import com.bridedor.qiantian.utils.ImageUtils
import com.bridedor.qiantian.utils.NotificationUtils
import com.bridedor.qiantian.utils.RomUtils
import com.bridedor.qiantian.utils.SessionUtils
import com.bridedor.qiantian.utils.ToastUtils
import com.bridedor.qiantian.utils.permission.PermissionUtils
import com.bridedor.qiantian.viewmodel.NewUserRewardViewModel
import com.bridedor.qiantian.widgets.NoTouchRecyclerView
import com.bridedor.qiantian.widgets.bgabanner.BGABanner
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 消息页
 */
class MessageFragment : BaseFragment() {

    /**
     * Both view models come from activityViewModels, so they are shared with other fragments of
     * the host activity; the observers in initViewModel use this fragment as lifecycle owner.
     */
    private val mMessageViewModel: MessageViewModel by activityViewModels()
    private val mNewUserRewardViewModel: NewUserRewardViewModel by activityViewModels()

    /**
     * Latest value emitted by downloadData; it is passed to the red packet dialog when the icon is
     * tapped and stays null until the first emission.
     */
    var mDownloadData: DownloadData? = null
    /**
     * Set from outside; onResume consumes it once by calling chatRoom and then resetting it to
     * false.
     */
    var mNeedRefresh = false
    private var currentIndex: Int = 0
    /**
     * Each tab instance is created lazily on first access. getFragmentByIndex maps 0 to this one,
     * 1 to intimacy, 2 to reply and 3 to unread.
     */
    private val mAllFragment: Message_ALL_Fragment by lazy {
        Message_ALL_Fragment.newInstance()
    }

    private val mIntimacyFragment: Message_ANIMATION_Fragment by lazy {
        Message_ANIMATION_Fragment.newInstance()
    }
    private val mReplyFragment: Message_REPLY_Fragment by lazy {
        Message_REPLY_Fragment.newInstance()
    }

    private val mUnreadFragment: Message_UNREAD_Fragment by lazy {
        Message_UNREAD_Fragment.newInstance()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_message
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
        // Posting to the container delays the first tab switch until the view is attached, so the
        // child transaction finds R.id.container_message; the sort type is set first, as in
        // searchLastTimeMessage.
        requireView().findViewById<FrameLayout>(R.id.container_message).post {
            CommonInit.getInstance().setMessageSortType("SORT_TIME")
            showFragmentNew(0)
        }

        initViewModel()
        initRecyclerView()
        // One-shot flag on the shared CommonInit instance: the toast shows once, then the flag is
        // cleared so later initViews calls stay silent.
        if (CommonInit.getInstance().ISCLEARUNREAD) {
            ToastUtils.show("已为您清理无效消息")
            CommonInit.getInstance().ISCLEARUNREAD = false
        }
    }

    /**
     * Switches the visible tab through this fragment's child fragment manager into its
     * container. Returns false only for an index outside 0..3, but currentIndex is stored before
     * that check.
     */
    private fun showFragmentNew(index: Int): Boolean {
        currentIndex = index
        val currentFragment = getCurrentFragment()
        val targetFragment = getFragmentByIndex(index)
        if (targetFragment == null) {
            return false
        }
        val transaction = childFragmentManager.beginTransaction()
        // The previous tab is hidden rather than removed, so its views and state survive the
        // switch.
        currentFragment?.let {
            transaction.hide(it)
        }
        // Each tab is added once, tagged with its class name; later switches only show it.
        if (!targetFragment.isAdded) {
            transaction.add(R.id.container_message, targetFragment, targetFragment.javaClass.name)
        }
        // For example, switching from 0 to 2 hides mAllFragment, adds mReplyFragment on first use
        // and shows it. executePendingTransactions applies this at once, so the next
        // getCurrentFragment call sees the new visibility.
        transaction.show(targetFragment).commitAllowingStateLoss()
        childFragmentManager.executePendingTransactions()
        return true
    }

    /**
     * Checks run in fixed order and the first visible tab wins; before the first switch none is
     * visible and null is returned.
     */
    private fun getCurrentFragment(): Fragment? {
        // 返回当前可见的子 Fragment
        if (mAllFragment.isVisible) return mAllFragment
        if (mIntimacyFragment.isVisible) return mIntimacyFragment
        if (mReplyFragment.isVisible) return mReplyFragment
        if (mUnreadFragment.isVisible) return mUnreadFragment
        return null
    }

    private fun getFragmentByIndex(index: Int): Fragment? {
        return when (index) {
            0 -> mAllFragment
            1 -> mIntimacyFragment
            2 -> mReplyFragment
            3 -> mUnreadFragment
            else -> null
        }
    }

    /**
     * Auto-play runs only with two or more items, so a single head stays still; for example, one
     * entry leads to stopAutoPlay.
     */
    private fun showFateAd(adList: List<String>) {
        requireView().findViewById<BGABanner>(R.id.mess_bga_fate).setData(adList, null)
        if (adList.size > 1) {
            requireView().findViewById<BGABanner>(R.id.mess_bga_fate).startAutoPlay()
        } else {
            requireView().findViewById<BGABanner>(R.id.mess_bga_fate).stopAutoPlay()
        }
    }

    /**
     * Each string entry is treated as an image URL and loaded through GlideUtil.loadCircular; null
     * entries leave the view untouched.
     */
    private val fatebannerAdapter: BGABanner.Adapter<ImageView, String> by lazy {
        BGABanner.Adapter { _: BGABanner?, view: ImageView, entity: String?, _: Int ->
            entity?.let {
                GlideUtil.loadCircular(requireActivity(), it, view,6)
            }
        }
    }
    /**
     * Every item tap opens VideoFateActivity, whatever the item or position.
     */
    private val fatebannerItemClick: BGABanner.Delegate<ImageView, String> by lazy {
        BGABanner.Delegate { _: BGABanner?, _: ImageView?, _: String?, _: Int ->
            startActivity(
                Intent(
                    requireActivity(),
                    VideoFateActivity::class.java
                )
            )
        }
    }
    private fun initRecyclerView() {

        // The fate section appears only when the cached JSON is non-empty, parses, the session is
        // male and videoHeads has at least one entry; otherwise the layout keeps its default
        // visibility.
        val fatevideo = MMKV.defaultMMKV().decodeString("fatevideo", "")
        if (fatevideo.isNotEmpty()) {
            try {
                val data = Gson().fromJson(fatevideo, FateMatchInfo::class.java)
                if (SessionUtils.isMale && data.videoHeads.size > 0) {
                    // The adapter and delegate are attached before showFateAd calls setData, so
                    // the items bind through fatebannerAdapter.
                    requireView().findViewById<BGABanner>(R.id.mess_bga_fate).setAdapter(fatebannerAdapter)
                    requireView().findViewById<BGABanner>(R.id.mess_bga_fate)
                        .setDelegate(fatebannerItemClick)
                    requireView().findViewById<ConstraintLayout>(R.id.con_fate).show()
                    requireView().findViewById<BGABanner>(R.id.mess_bga_fate).show()
                    showFateAd(data.videoHeads)
                }
            } catch (ex: Exception) {

            }
        }

        // Closing hides the god-woman container; a later non-empty godBanner emission or
        // startShowFunction shows it again.
        requireView().findViewById<ImageView>(R.id.iv_bb_clse).onClickNew {
            requireView().findViewById<ConstraintLayout>(R.id.con_woman_god).hide()
        }
        requireView().findViewById<BGABanner>(R.id.mess_bga_banner).setAdapter(bannerAdapter)
        requireView().findViewById<BGABanner>(R.id.mess_bga_banner).setDelegate(bannerItemClick)



        // The dialog goes on the parent fragment manager and receives whatever mDownloadData holds
        // at tap time.
        requireView().findViewById<ImageView>(R.id.iv_download_red).onClickNew {
            val mDownLoadRedFragment = DownLoadRedFragment.newInstance(mDownloadData)
            mDownLoadRedFragment.show(parentFragmentManager, "mDownLoadRedFragment")
        }
    }

    private fun initViewModel() {
        mMessageViewModel.downloadData.observe(this) {
            mDownloadData = it
            // Only the exact string "True" shows the icon with redPacketPic; any other value hides
            // it.
            if (it.hasRedPacket == "True") {
                requireView().findViewById<ImageView>(R.id.iv_download_red).show()
                GlideUtil.load(
                    requireActivity(),
                    it.redPacketPic,
                    requireView().findViewById<ImageView>(R.id.iv_download_red)
                )
            } else {
                requireView().findViewById<ImageView>(R.id.iv_download_red).hide()
            }
        }
        mMessageViewModel.godRed.observe(this) {
            // Any godRed emission re-queries download data, and the result comes back through the
            // downloadData observer above.
            mMessageViewModel.queryDownloadData()
        }

        mMessageViewModel.godBanner.observe(this) {
            // A null list leaves the container as it is, while an empty list hides it.
            if (it == null) {
                return@observe
            }
            if (it.size > 0) {
                requireView().findViewById<ConstraintLayout>(R.id.con_woman_god).show()
                showAd(it)
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.con_woman_god).hide()
            }

        }

        mNewUserRewardViewModel.newUserRewardInfoData.observe(this) { info ->
            showTaskView(info)
        }

        HuanViewModelManager.getFateMatchViewModel().fateUnreadCount.observe(this) {
            // A null count is treated as 0 and hides the badge; otherwise 7 shows "7" and 150
            // shows "99+".
            if ((it ?: 0) > 0) {
                requireView().findViewById<TextView>(R.id.tv_fate_unread_count).show()
                requireView().findViewById<TextView>(R.id.tv_fate_unread_count).text =
                    if (it!! <= 99) "${it}" else "99+"
            } else {
                requireView().findViewById<TextView>(R.id.tv_fate_unread_count).hide()
            }

            // The message unread count is refreshed on every fate count emission, including zero.
            mMessageViewModel.getUnreadCount()
        }

    }

    /**
     * Same auto-play rule as showFateAd, applied to the god-woman banner of AdInfoBean items.
     */
    private fun showAd(adList: List<AdInfoBean>) {
        requireView().findViewById<BGABanner>(R.id.mess_bga_banner).setData(adList, null)
        if (adList.size > 1) {
            requireView().findViewById<BGABanner>(R.id.mess_bga_banner).startAutoPlay()
        } else {
            requireView().findViewById<BGABanner>(R.id.mess_bga_banner).stopAutoPlay()
        }
    }


    private val bannerAdapter: BGABanner.Adapter<SimpleDraweeView, AdInfoBean> by lazy {
        BGABanner.Adapter { _: BGABanner?, view: SimpleDraweeView, entity: AdInfoBean?, _: Int ->
            if (entity?.resType == BannerResType.pic) {
                view.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                ImageUtils.loadImageNoResize(view, entity.resUrl)
            }
        }
    }
    private val bannerItemClick: BGABanner.Delegate<SimpleDraweeView, AdInfoBean> by lazy {
        BGABanner.Delegate { _: BGABanner?, _: SimpleDraweeView?, bean: AdInfoBean?, _: Int ->
            if (bean?.touchType == "FemaleAct") {
                val femaleAct = GodWomanDialog.newInstance()
                femaleAct.show(parentFragmentManager, "GodWomanDialog")
            } else {
                bean?.touchType?.let {
                    AppHelper.openTouch(it, bean.touchValue, requireActivity())
                }
            }
        }
    }

    private fun showTaskView(info: NewUserRewardInfo) {
        // isDisplay alone controls visibility; the list below is rebuilt even when the strip is
        // hidden.
        requireView().findViewById<FrameLayout>(R.id.fl_new_user_reward).visibility =
            if (info.isDisplay) View.VISIBLE else View.GONE
        // The grid uses one column per item, so three items fill a single row of three; an empty
        // list keeps the previous adapter.
        if (info.items.isNotEmpty()) {
            requireView().findViewById<NoTouchRecyclerView>(R.id.newUserRewardRecycler).layoutManager =
                GridLayoutManager(requireContext(), info.items.size)
            requireView().findViewById<NoTouchRecyclerView>(R.id.newUserRewardRecycler).adapter =
                NewUserRewardAdapter(info.items)
        }

        // The click listener is rebound on each emission, so a tap uses the latest info.touchType.
        requireView().findViewById<FrameLayout>(R.id.fl_new_user_reward).onClickNew {
            AppHelper.openTouch(info.touchType)
        }
    }

    override fun initEvents(rootView: View) {
        // Closing the switch prompt only hides it and leaves the chat-up status unchanged.
        requireView().findViewById<ImageView>(R.id.iv_close_strike_up).onClickNew {
            requireView().findViewById<LinearLayout>(R.id.ll_strike_up_switch).hide()
        }
        requireView().findViewById<TextView>(R.id.tv_chat).onClickNew {
            requireView().findViewById<LinearLayout>(R.id.ll_strike_up_switch).hide()
            // The new status is the inverse of the container's current isSelected state; this
            // handler does not change isSelected itself.
            val isSelect = !requireView().findViewById<ConstraintLayout>(R.id.con_auto_strike_up).isSelected
            mMessageViewModel.updateChatUpStatus(if (isSelect) "True" else "False")
        }
        // Same behaviour as the tv_chat handler, so both targets send the same update.
        requireView().findViewById<ConstraintLayout>(R.id.con_auto_strike_up).onClickNew {
            requireView().findViewById<LinearLayout>(R.id.ll_strike_up_switch).hide()
            val isSelect = !requireView().findViewById<ConstraintLayout>(R.id.con_auto_strike_up).isSelected
            mMessageViewModel.updateChatUpStatus(if (isSelect) "True" else "False")
        }
        // The card's tag, set in onResume, picks the settings page. "notify" opens notification
        // settings only when the intent has an action and ForceUtils.activityMatch accepts it;
        // "float" opens the overlay-permission page for this package. The card is hidden before
        // either branch runs.
        requireView().findViewById<CardView>(R.id.view_notification).onClickNew {
            requireView().findViewById<CardView>(R.id.view_notification).hide()
            if (requireView().findViewById<CardView>(R.id.view_notification).tag == "notify") {
                val localIntent: Intent = NotificationUtils.gotoNotificationSetting(requireActivity())
                if (!TextUtils.isEmpty(localIntent.action) && ForceUtils.activityMatch(
                        localIntent
                    )
                ) {
                    try {
                        startActivityForResult(
                            localIntent,
                            BusiConstant.NOTIFICATION_REQUEST_CODE
                        )
                    } catch (e: Exception) {
                        reportCrash("跳转通知页失败", e)
                    }
                }
            } else if (requireView().findViewById<CardView>(R.id.view_notification).tag == "float") {
                try {
                    RomUtils.isOppo()
                    val intent = Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION")
                    intent.data = Uri.parse("package:" + requireContext().packageName)
                    startActivityForResult(intent, BusiConstant.NOTIFICATION_REQUEST_CODE)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }


        }
        requireView().findViewById<RelativeLayout>(R.id.rl_close).onClickNew {
            // Storing now under "pushtime" keeps onResume from showing the card again for 24
            // hours.
            MMKV.defaultMMKV().encode("pushtime", System.currentTimeMillis())
            requireView().findViewById<CardView>(R.id.view_notification).hide()
        }

        requireView().findViewById<FrameLayout>(R.id.con_fate_match).onClickNew {
            // The record dialog is hosted by childFragmentManager, so it is tied to this fragment.
            val mFateMatchRecordFragment = FateMatchRecordFragment()
            mFateMatchRecordFragment.show(childFragmentManager, "FateMatchRecordFragment")
        }


    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == BusiConstant.NOTIFICATION_REQUEST_CODE) {
        }
    }


    override fun onResume() {
        super.onResume()
        // Polling restarts on every resume; hideShowFunction is the matching stop.
        mMessageViewModel.timerToGetStatus()
        if (mNeedRefresh) {
            mMessageViewModel.chatRoom()
            mNeedRefresh = false
        }
        // 24 * 60 * 60 * 1000 is 86,400,000 ms. With the default pushtime of 0 the time test
        // always passes. Notification permission is checked before the overlay permission, and the
        // tag records which prompt is shown.
        if (!NotificationUtils.areNotificationsEnabled(requireContext()) && System.currentTimeMillis() - MMKV.defaultMMKV()
                .decodeLong("pushtime", 0L) > 24 * 60 * 60 * 1000
        ) {
            requireView().findViewById<CardView>(R.id.view_notification).show()
            requireView().findViewById<CardView>(R.id.view_notification).tag = "notify"
            requireView().findViewById<TextView>(R.id.tv_open_notice_tips).text = "打开通知，及时接收消息"
        } else if(!PermissionUtils.checkFloatPermission(requireContext()) && System.currentTimeMillis() - MMKV.defaultMMKV()
                .decodeLong("pushtime", 0L) > 24 * 60 * 60 * 1000){
            requireView().findViewById<CardView>(R.id.view_notification).show()
            requireView().findViewById<CardView>(R.id.view_notification).tag = "float"
            requireView().findViewById<TextView>(R.id.tv_open_notice_tips).text = "打开站外消息提醒，消息提醒不错过"
        } else{
            // The card is hidden when both permissions are granted or the cooldown is still
            // running.
            requireView().findViewById<CardView>(R.id.view_notification).hide()
        }
    }

    // 支付结果回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receivePayResult(result: PayResultEvent) {
        // Only PAY_SUCCESS refreshes the chat room; other results are ignored.
        if (result.payResult == PayResult.PAY_SUCCESS) {
            mMessageViewModel.chatRoom()
        }
    }

    /**
     * 开始显示界面功能
     */
    fun startShowFunction() {
        // Restarts polling and shows the god-woman container again only when the cached banner
        // list is non-empty; an empty or null list leaves visibility unchanged.
        mMessageViewModel.timerToGetStatus()
        if (mMessageViewModel.godBanner.value != null && !(mMessageViewModel.godBanner.value!!.size == 0)) {
            requireView().findViewById<ConstraintLayout>(R.id.con_woman_god).show()
        }
    }

    /**
     * 隐藏界面功能，停止轮询
     */
    fun hideShowFunction() {
        // Counterpart to timerToGetStatus, called when the host hides this screen.
        mMessageViewModel.stopGetStatus()
    }

    fun searchLastTimeMessage() {
        // Each sort method stores its sort key on CommonInit before switching, pairing SORT_TIME,
        // SORT_ANIMATION, SORT_REPLY and SORT_UNREAD with tabs 0 to 3.
        CommonInit.getInstance().setMessageSortType("SORT_TIME")
        showFragmentNew(0)
    }

    fun intimacySortMessage() {
        CommonInit.getInstance().setMessageSortType("SORT_ANIMATION")
        showFragmentNew(1)
    }

    fun unrepliedMessage() {
        CommonInit.getInstance().setMessageSortType("SORT_REPLY")
        showFragmentNew(2)
    }

    fun unreadMessage() {
        CommonInit.getInstance().setMessageSortType("SORT_UNREAD")
        showFragmentNew(3)
    }

    companion object {
        /**
         * Stores the stranger flag in the arguments under "STRANGER", defaulting to false.
         */
        fun newInstance(stranger: Boolean = false): MessageFragment {
            val fragment = MessageFragment()
            val args = Bundle()
            args.putBoolean("STRANGER", stranger)
            fragment.arguments = args
            return fragment
        }
    }
}

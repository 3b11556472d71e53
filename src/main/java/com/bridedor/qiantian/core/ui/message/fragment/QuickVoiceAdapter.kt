/*
 * Binds each QuickVoiceBean to a list row showing its countdown, a play or pause icon with a
 * Lottie animation, a send-limit notice, an optional remark and a check mark. The row remembers in
 * a view tag that it is already playing, so rebinding on every progress update does not restart
 * the animation. Leaving the playing state clears that tag and posts a cancel and reset of the
 * animation. Taps on the voice icon are sent to the owner as child clicks.
 */
package com.bridedor.qiantian.core.ui.message.fragment

import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.bridedor.qiantian.bean.beans.QuickVoiceBean
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.suger.hide
import com.bridedor.qiantian.suger.logger
import com.bridedor.qiantian.suger.show

class QuickVoiceAdapter(layoutResId: Int) :
    BaseQuickAdapter<QuickVoiceBean, BaseViewHolder>(layoutResId) {

    init {
        // Registers iv_voice so its taps go to the child-click listener rather than the row-click
        // listener.
        addChildClickViewIds(R.id.iv_voice)
    }

    override fun convert(holder: BaseViewHolder, item: QuickVoiceBean) {
        val tvRemarks = holder.getView<TextView>(R.id.tv_edit_tips)
        val ivVoice = holder.getView<ImageView>(R.id.iv_voice)
        val ltaAni = holder.getView<LottieAnimationView>(R.id.lta_ani)
        val tvMaxTag = holder.getView<TextView>(R.id.tv_status)
        val ivSelectNo = holder.getView<ImageView>(R.id.iv_check)

        // currentPlayProcess holds the seconds left, so a value of 7 shows as "7s".
        holder.setText(R.id.tv_time_count, item.currentPlayProcess.toString() + "s")

        if (item.play) {
            ivVoice.setImageResource(R.mipmap.icon_quick_voice_list_pause)
            // A row that is already tagged as playing skips the restart, because the owner rebinds
            // it on each progress tick.
            if (holder.itemView.getTag(R.id.play_tag_key) != "isAudioPlay") {
                if (!ltaAni.isAnimating) {
                    logger("开始播放 ${item.voiceId}")
                    ltaAni.postDelayed({
                        ltaAni.playAnimation()
                    }, 10)
                }
            }
            // The tag is set after the check, so only the first bind in the playing state can
            // start the animation.
            holder.itemView.setTag(R.id.play_tag_key, "isAudioPlay")
        } else {
            // Clearing the tag lets the animation start again the next time this row plays.
            holder.itemView.setTag(R.id.play_tag_key, null)
            ivVoice.setImageResource(R.mipmap.icon_quick_voice_list_play)
            logger("取消播放 ${item.voiceId}")
            ltaAni.postDelayed({
                ltaAni.cancelAnimation()
                ltaAni.progress = 0f
            }, 10)
        }
        // A remainTimes of zero or less shows the send-limit notice; any positive count hides it.
        if (item.remainTimes <= 0) {
            tvMaxTag.text = "该录制已达到发送限制，请重新录制"
            tvMaxTag.show()
        } else {
            tvMaxTag.hide()
        }
        if (item.remark.isNotEmpty()) {
            tvRemarks.text = item.remark
            tvRemarks.show()
        } else {
            tvRemarks.hide()
        }

        if (item.select) {
            ivSelectNo.setImageResource(R.mipmap.icon_check_yes_03)
        } else {
            ivSelectNo.setImageResource(R.mipmap.icon_check_no_03)
        }
    }
}

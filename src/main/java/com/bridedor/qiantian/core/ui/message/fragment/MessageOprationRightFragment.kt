/*
 * Shows a full-screen, unanimated dialog of message-list options and hands each choice to a
 * caller-supplied CallOpMessage. The caller sets the listener through setCallBack or the public
 * field before the user taps. Each option row first dismisses the dialog and then invokes its
 * callback, so with no listener set a tap just closes the dialog. Tapping the ll_bg_delete
 * container dismisses without any callback.
 */
package com.bridedor.qiantian.core.ui.message.fragment

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.suger.onClickNew

class MessageOprationRightFragment : BaseDialogFragment() {

    /**
     * Nullable listener; every call goes through ?. so a tap still closes the dialog when it is
     * unset.
     */
    var mCallOP: CallOpMessage? = null

    override fun getLayoutId() = R.layout.pop_delete_op_right

    override fun initViews() {
        initEvents()
        initViewModel()
    }

    override fun needEnterAnimation(): Boolean {
        return false
    }

    private fun initEvents() {
        // Background tap: closes only, no callback.
        requireView().findViewById<ConstraintLayout>(R.id.ll_bg_delete).onClickNew {
            dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_last_time).onClickNew {
            dismiss()
            mCallOP?.searchLastTimeMessage()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_animation_sort).onClickNew {
            dismiss()
            mCallOP?.intimacySortMessage()
        }

        requireView().findViewById<LinearLayout>(R.id.ll_dai_reply).onClickNew {
            dismiss()
            mCallOP?.unrepliedMessage()
        }

        requireView().findViewById<LinearLayout>(R.id.ll_unread_message).onClickNew {
            dismiss()
            mCallOP?.unreadMessage()
        }
    }

    fun setCallBack(mCallOP: CallOpMessage) {
        this.mCallOP = mCallOP
    }


    private fun initViewModel() {

    }

    /**
     * Both dimensions are MATCH_PARENT, so the dialog window fills the screen.
     */
    override fun configDialog() {
        setDialogSize(width = ViewGroup.LayoutParams.MATCH_PARENT, height = ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * One callback per option row in initEvents, four in all.
     */
    interface CallOpMessage {
        //搜索最后幅聊天
        fun searchLastTimeMessage()

        fun intimacySortMessage()

        //未回复
        fun unrepliedMessage()

        //未读消息
        fun unreadMessage()

    }
}

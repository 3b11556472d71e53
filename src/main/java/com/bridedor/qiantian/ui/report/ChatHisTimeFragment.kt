/*
 * A bottom-anchored dialog that lets the user pick a chat-history range and passes the choice
 * through a view model shared with the hosting activity. Each of the three options first dismisses
 * the dialog, then sets checkKindType to "One", "Three" or "Seven" for observers to react to.
 */
package com.bridedor.qiantian.ui.report

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.bridedor.qiantian.R
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.viewmodel.ChooseChatHistViewModel

/**
 * 聊天记录天数选择弹窗
 */
class ChatHisTimeFragment : BaseDialogFragment() {

    /**
     * Scoped to the activity, so the value written here reaches any screen observing that same
     * view model instance.
     */
    private val mChooseChatHistViewModel: ChooseChatHistViewModel by activityViewModels()

    override fun getLayoutId(): Int {
        return R.layout.fragment_chat_his_time

    }

    override fun configDialog() {
        setDialogSize(Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
    override fun initViews() {
        requireView().findViewById<TextView>(R.id.tv_one_days).onClickNew {
            dismiss()
            mChooseChatHistViewModel.checkKindType.value="One"
        }
        requireView().findViewById<TextView>(R.id.tv_three_days).onClickNew {
            dismiss()
            mChooseChatHistViewModel.checkKindType.value="Three"
        }
        requireView().findViewById<TextView>(R.id.tv_seven_day).onClickNew {
            dismiss()
            mChooseChatHistViewModel.checkKindType.value="Seven"
        }

    }

}

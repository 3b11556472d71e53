/*
 * Shows a bottom dialog that sends the typed text as a new quick reply through the activity's
 * FastReplyListViewModel.
 */
package com.bridedor.qiantian.core.ui.message.fragment

import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.core.ui.message.viewmodel.FastReplyListViewModel
import com.bridedor.qiantian.suger.onClickNew

/**
 * Adds a quick reply; the list hears of it through FastReplyListViewModel.addReplyBean.
 */
class AddReplyFragment : BaseDialogFragment() {
    private val viewModel: FastReplyListViewModel by activityViewModels()

    override fun getLayoutId() = R.layout.fragment_add_reply

    override fun initViews() {
        requireView().findViewById<TextView>(R.id.tv_sure).onClickNew {
            // The text is trimmed but not checked for length here, and the dialog closes at once
            // without waiting. The activity-scoped view model keeps the request running after the
            // dialog is dismissed.
            viewModel.addQuickReply(requireView().findViewById<EditText>(R.id.et_content).text.trim().toString())
            dismiss()
        }
    }

    override fun configDialog() {
        setDialogSize(Gravity.BOTTOM)
    }
}

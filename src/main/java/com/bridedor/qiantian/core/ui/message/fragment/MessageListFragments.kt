/*
 * Declares the Message tab's list pages, each built through a newInstance factory. Only
 * Message_ALL_Fragment does any work; the others are plain pages with no loading of their own.
 */
package com.bridedor.qiantian.core.ui.message.fragment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.bridedor.qiantian.base.BaseLazyFragment
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.manager.HuanViewModelManager
import io.rong.imlib.RongIMClient

// The lists below would show the IM service's conversations, contacts and calls; the IM service
// is a plain stand-in here, so each is a plain page.

class ContactsFragment : BaseLazyFragment() {
    override fun getLayoutId() = R.layout.activity_plain

    override fun initViews(rootView: View, savedInstanceState: Bundle?) {}

    override fun lazyLoadData() {}

    companion object {
        /**
         * The type is stored in the arguments bundle under "type", so it survives fragment
         * recreation.
         */
        fun newInstance(type: String) = ContactsFragment().apply { arguments = bundleOf("type" to type) }
    }
}

class CallRecordsFragment : Fragment(R.layout.activity_plain) {
    fun loadData() {}

    companion object {
        fun newInstance() = CallRecordsFragment()
    }
}

class Message_ALL_Fragment : Fragment(R.layout.activity_plain) {
    /**
     * Loads the chat list: the IM client's conversations, which the Message tab's clean-up reads.
     */
    override fun onResume() {
        super.onResume()
        // This runs on every resume, so each time the page comes back into view, the shared
        // conversationListData in HuanViewModelManager's huanQueViewModel is replaced with the IM
        // client's current list. Every screen observing that LiveData sees the update.
        HuanViewModelManager.huanQueViewModel.conversationListData.value = RongIMClient.getInstance().getConversationList()
    }

    companion object {
        fun newInstance() = Message_ALL_Fragment()
    }
}

class Message_REPLY_Fragment : Fragment(R.layout.activity_plain) {
    companion object {
        fun newInstance() = Message_REPLY_Fragment()
    }
}

class Message_UNREAD_Fragment : Fragment(R.layout.activity_plain) {
    companion object {
        fun newInstance() = Message_UNREAD_Fragment()
    }
}

class Message_ANIMATION_Fragment : Fragment(R.layout.activity_plain) {
    companion object {
        fun newInstance() = Message_ANIMATION_Fragment()
    }
}

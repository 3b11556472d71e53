/*
 * Displays the user's quick replies and lets them add, delete or pick one. State lives in a view
 * model scoped to the activity. The first lazy load asks it for the list, and the fragment
 * observes its list, add and delete LiveData to change the adapter. Picking a reply writes the
 * item and a dismiss flag back to that view model. The edit button opens `AddReplyFragment` unless
 * the number of saved replies has reached `limitNum`.
 */
package com.bridedor.qiantian.core.ui.message.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridedor.qiantian.base.BaseLazyFragment
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.core.ui.message.adapter.FastReplyListAdapter
import com.bridedor.qiantian.core.ui.message.viewmodel.FastReplyListViewModel
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.utils.ToastUtils

class FastReplyListFragment : BaseLazyFragment() {
    companion object {
        fun newInstance(): FastReplyListFragment {
            return FastReplyListFragment()
        }
    }

    /**
     * Scoped to the activity, so this instance is shared with any other component of the same
     * activity that asks for it.
     */
    private val mFastReplyListViewModel: FastReplyListViewModel by activityViewModels()

    private val mAdapter: FastReplyListAdapter = FastReplyListAdapter()

    /**
     * Only starts the query. The data arrives later through the `replyListData` observer.
     */
    override fun lazyLoadData() {
        mFastReplyListViewModel.queryReplyList()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_fast_reply_list
    }

    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
        initViewModel()
        initRecyclerView()

        requireView().findViewById<TextView>(R.id.tv_edit).onClickNew {
            // Only entries with a positive `replyId` count toward the limit. With `limitNum` 5 and
            // five such entries, a toast shows and no dialog opens.
            val beans = mAdapter.data.filter {
                if (it.replyId > 0) {
                    true
                } else {
                    false
                }
            }
            if (beans.size >= mFastReplyListViewModel.limitNum) {
                ToastUtils.show("最多只可添加${mFastReplyListViewModel.limitNum}条快捷回复")
                return@onClickNew
            }

            AddReplyFragment().show(childFragmentManager, "AddReplyFragment")
        }
    }

    private fun initViewModel() {
        //列表
        mFastReplyListViewModel.replyListData.observe(this) {
            // A non-null list replaces the whole adapter contents.
            it?.let { list ->
                mAdapter.setNewInstance(list.list)
            }
        }

        //列表添加
        mFastReplyListViewModel.addReplyBean.observe(this) {
            // Inserts the new reply at the top and scrolls to it. The value is then reset to null,
            // so the same bean is not inserted again when it is observed again; the null is
            // skipped by `let`.
            it?.let { bean ->
                mAdapter.addData(0, bean)
                requireView().findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
                mFastReplyListViewModel.addReplyBean.value = null
            }
        }

        //列表删除
        mFastReplyListViewModel.delReplyBean.observe(this) {
            // Removes the bean the view model reports as deleted, using the adapter's own lookup
            // of that item.
            it?.let { bean ->
                mAdapter.remove(bean)
            }
        }
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(requireContext())

        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItemOrNull(position) ?: return@setOnItemClickListener
            // A null `remainTimes` skips the check, so the item can be picked. A value of 0 or
            // less blocks it with a toast.
            if (item.remainTimes != null && item.remainTimes!! <= 0) {
                ToastUtils.show("该快捷回复使用次数已用完")
                return@setOnItemClickListener
            }

            // The chosen item is set before the dismiss flag.
            mFastReplyListViewModel.fastReplyContentData.value = item
            mFastReplyListViewModel.editDismissFlag.value = true
        }

        mAdapter.setOnItemChildClickListener { _, view, position ->
            val item = mAdapter.getItemOrNull(position) ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.iv_delete -> {
                    // Only sends the delete request. The row leaves the list when `delReplyBean`
                    // is posted and observed above.
                    mFastReplyListViewModel.delQuickReply(item)
                }
            }
        }
    }

}

/*
 * Shows the user's report records as a paged list and lets the user revoke a report. Records load
 * on the lazy first show and again whenever the adapter asks for more, both using the type read
 * from arguments. Each page is appended, and the load-more state is set from hasMore. Revoking
 * sends the record id and row position to the view model, which later hands back that position so
 * the row is updated in place.
 */
package com.bridedor.qiantian.ui.report

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.bridedor.qiantian.R
import com.bridedor.qiantian.base.BaseLazyFragment
import com.bridedor.qiantian.bean.beans.ReportRecordBean
import com.bridedor.qiantian.suger.dp2px
import com.bridedor.qiantian.suger.onAdapterChildClickNew
import com.bridedor.qiantian.utils.ToastUtils
import com.bridedor.qiantian.widgets.recycler.decoration.VerticalItemDecoration

/**
 * 举报记录
 */
class MineReportFragment : BaseLazyFragment() {
    /**
     * Assigned in initViews from the "TYPE" argument, defaulting to "ActiveParty"; reading it
     * before then throws.
     */
    lateinit var type: String
    val mViewModel: CommonReportViewModel by viewModels()

    val reportAdapter: ReportRecordAdapter by lazy(LazyThreadSafetyMode.NONE) {
        val adapter = ReportRecordAdapter(requireActivity())
        adapter.onAdapterChildClickNew { adp: BaseQuickAdapter<*, *>?, view, position ->
            val item = adp?.getItemOrNull(position) ?: return@onAdapterChildClickNew
            if (item !is ReportRecordBean) return@onAdapterChildClickNew
            when (view.id) {
                R.id.tv_revoke -> {
                    mViewModel.revokeReport(item.reportId, position)
                }
            }
        }
        adapter
    }

    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
        initViewModel()
        type = arguments?.getString("TYPE", "ActiveParty") ?: "ActiveParty"
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireContext())
        //列表项之间的间距
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            VerticalItemDecoration(16.dp2px())
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = reportAdapter
        reportAdapter.loadMoreModule.setOnLoadMoreListener {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).stopScroll()
            mViewModel.queryReportRecord(type)
        }

    }

    override fun lazyLoadData() {
        mViewModel.queryReportRecord(type)
    }

    private fun initViewModel() {
        mViewModel.reportRecordData.observe(this) {
            reportAdapter.addData(it.list)
            // hasMore is compared as the string "True". A page flagged as having more but arriving
            // empty ends loading without the end view, while any other such page completes so the
            // next one can be requested.
            if (it.hasMore == "True") {
                if (it.list.isEmpty()) reportAdapter.loadMoreModule.loadMoreEnd(false)
                else reportAdapter.loadMoreModule.loadMoreComplete()
            } else {
                reportAdapter.loadMoreModule.loadMoreEnd()
            }
        }
        mViewModel.revokeReportSuccess.observe(this) {
            // If the list no longer has this position, nothing happens, including the toast.
            reportAdapter.getItemOrNull(it)?.apply {
                displayStatus = ""
                statusDesc = "已撤销"
                ToastUtils.showCenter("撤销成功")
                reportAdapter.notifyItemChanged(it)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_reportrecord
    }

    override fun initEvents(rootView: View) {
    }
}

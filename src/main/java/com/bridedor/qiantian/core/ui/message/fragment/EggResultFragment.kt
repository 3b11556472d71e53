/*
 * Shows the result of an egg hit as a dialog: a coin total line and a grid of prizes.
 * `newInstance(bean)` stores the result as a serializable argument, and `initViews` reads it back.
 * `initViews` first wires the grid and its adapter. It then resets to an empty default state and
 * hooks up the two close buttons. Only after that does it fill the view, if a result argument is
 * present.
 */
package com.bridedor.qiantian.core.ui.message.fragment

import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridedor.qiantian.base.BaseDialogFragment
import com.bridedor.qiantian.bean.beans.EggHitSumResult
import com.bridedor.qiantian.core.R
import com.bridedor.qiantian.core.ui.message.adapter.EggResultItemAdapter
import com.bridedor.qiantian.suger.dp2px
import com.bridedor.qiantian.suger.hide
import com.bridedor.qiantian.suger.onClickNew
import com.bridedor.qiantian.suger.show
import com.bridedor.qiantian.widgets.recycler.decoration.GridLayoutSpaceItemDecoration2

class EggResultFragment : BaseDialogFragment() {
    companion object {
        /**
         * Bundle key used to store the result in `newInstance(bean)` and to read it back in
         * `initViews`.
         */
        const val EggHitSumResult = "EggHitSumResult"
        /**
         * No argument is set, so `initViews` stops after the default view and the dialog shows no
         * coin text and no prizes.
         */
        fun newInstance(): EggResultFragment {
            return EggResultFragment()
        }

        fun newInstance(bean: EggHitSumResult): EggResultFragment {
            return EggResultFragment().also {
                it.arguments = Bundle().also { bundle ->
                    bundle.putSerializable(EggHitSumResult, bean)
                }
            }
        }
    }

    private val mAdapter = EggResultItemAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_eggresult

    override fun initViews() {
        dialog?.setCanceledOnTouchOutside(false)
        initRecyclerView()
        setDefaultView()
        initListeners()
        // If the argument is missing or is not an `EggHitSumResult`, the method returns here and
        // the hidden, empty default state stays.
        val result = arguments?.getSerializable(EggHitSumResult) as? EggHitSumResult ?: return
        showView(result)
    }

    private fun setDefaultView() {
        // Scrolls back to the first item before the list is cleared, and only when the adapter
        // already holds items.
        if (mAdapter.itemCount > 0) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView_prize).scrollToPosition(0)
        }

        requireView().findViewById<TextView>(R.id.tv_mengdou).hide()
        mAdapter.setList(null)
    }

    private fun showView(result: EggHitSumResult) {
        requireView().findViewById<TextView>(R.id.tv_mengdou).show()
        val prizeBeans = result.prizeBeans
        requireView().findViewById<TextView>(R.id.tv_mengdou).text = "${prizeBeans}金币"
        // The column count follows the prize count for small results. With 2 prizes there are 2
        // columns, and with 5 there are 3. An empty list also falls to 3.
        if (result.prizeList.size in 1..2) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView_prize).layoutManager = GridLayoutManager(context, result.prizeList.size)
        } else {
            requireView().findViewById<RecyclerView>(R.id.recyclerView_prize).layoutManager = GridLayoutManager(context, 3)
        }

        mAdapter.setList(result.prizeList)
    }

    private fun initListeners() {
        requireView().findViewById<TextView>(R.id.tv_certain).onClickNew {
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.iv_close).onClickNew {
            dismiss()
        }
    }

    private fun initRecyclerView() {
        // Adds a 6 dp gap decoration and the shared adapter. This runs each time `initViews` runs.
        requireView().findViewById<RecyclerView>(R.id.recyclerView_prize).addItemDecoration(GridLayoutSpaceItemDecoration2(6f.dp2px()))
        requireView().findViewById<RecyclerView>(R.id.recyclerView_prize).adapter = mAdapter
    }

    override fun configDialog() {
        setDialogSize(Gravity.CENTER, 35, 375)
    }

    override fun setWindowAnimations() {
        dialog?.window?.setWindowAnimations(R.style.dialog_game_result_style)
    }
}

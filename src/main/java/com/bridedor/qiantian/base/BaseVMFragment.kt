/*
 * Gives a lazily loading fragment its own view model, typed from the subclass's argument; only a
 * BaseViewModel has a loadState to forward to showLoadState, and any other ViewModel is just
 * created.
 */
package com.bridedor.qiantian.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bridedor.qiantian.basic.NetState
import com.bridedor.qiantian.viewmodel.BaseViewModel

abstract class BaseVMFragment<VM : ViewModel> : BaseLazyFragment() {
    val mViewModel: VM by lazy { ViewModelProvider(this).get(vmClass<VM>(BaseVMFragment::class.java)) }

    abstract fun showLoadState(state: NetState)

    /**
     * Called by the parent fragment that hosts this one when the parent is hidden or shown.
     */
    open fun onParentHiddenChanged(hide: Boolean) {}

    /**
     * Observation starts before super.onViewCreated calls initViews, so loads started there report
     * their state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (mViewModel as? BaseViewModel)?.loadState?.observe(viewLifecycleOwner) { showLoadState(it) }
        super.onViewCreated(view, savedInstanceState)
    }
}

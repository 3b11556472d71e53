/*
 * Gives a dialog fragment a view model of its own, scoped to the fragment, whose load states reach
 * showLoadState while the dialog's view lives.
 */
package com.bridedor.qiantian.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.bridedor.qiantian.basic.NetState
import com.bridedor.qiantian.viewmodel.BaseViewModel

abstract class BaseVMDialogFragment<VM : BaseViewModel> : BaseDialogFragment() {
    val mViewModel: VM by lazy { ViewModelProvider(this).get(vmClass<VM>(BaseVMDialogFragment::class.java)) }

    abstract fun showLoadState(state: NetState)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observed before super.onViewCreated, which runs initViews, so states from requests
        // started there are already watched.
        mViewModel.loadState.observe(viewLifecycleOwner) { showLoadState(it) }
        super.onViewCreated(view, savedInstanceState)
    }
}

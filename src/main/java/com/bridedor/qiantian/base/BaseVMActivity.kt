/*
 * Adds a view model to BaseActivity: its class is read from the subclass's type argument, it is
 * created on first use, and its loadState is observed from onCreate so every state reaches
 * showLoadState.
 */
package com.bridedor.qiantian.base

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.bridedor.qiantian.basic.NetState
import com.bridedor.qiantian.viewmodel.BaseViewModel

abstract class BaseVMActivity<VM : BaseViewModel> : BaseActivity() {
    /**
     * Activity-scoped, so the activity's fragments share it through activityViewModels.
     */
    val mViewModel: VM by lazy { ViewModelProvider(this).get(vmClass<VM>(BaseVMActivity::class.java)) }

    abstract fun showLoadState(state: NetState)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // super.onCreate has already run initViews, but LiveData hands the latest state to a new
        // observer, so a state set there still arrives.
        mViewModel.loadState.observe(this) { showLoadState(it) }
    }
}

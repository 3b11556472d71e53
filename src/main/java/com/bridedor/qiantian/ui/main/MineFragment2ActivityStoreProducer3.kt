package com.bridedor.qiantian.ui.main

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

private class _activityStoreProducer3(private val thisActivityViewModels: Fragment) : () -> ViewModelStore {

        override fun invoke(): ViewModelStore {
            // requireActivity throws IllegalStateException if the fragment is not attached when
            // called.
            val activity = thisActivityViewModels.requireActivity()
            return activity.viewModelStore
        }
    }

package com.bridedor.qiantian.ui.main

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

private class _activityStoreProducer1(private val thisActivityViewModels: Fragment) : () -> ViewModelStore {

        /**
         * requireActivity throws IllegalStateException if the fragment is not attached when
         * called.
         */
        override fun invoke(): ViewModelStore {
            val activity = thisActivityViewModels.requireActivity()
            return activity.viewModelStore
        }
    }

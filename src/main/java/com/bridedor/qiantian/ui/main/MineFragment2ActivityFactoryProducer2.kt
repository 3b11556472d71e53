package com.bridedor.qiantian.ui.main

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

private class _activityFactoryProducer2(private val thisActivityViewModels: Fragment) : () -> ViewModelProvider.Factory {

        /**
         * Uses the activity's default factory for activity-scoped ViewModels; throws if the
         * fragment is detached.
         */
        override fun invoke(): ViewModelProvider.Factory {
            val activity = thisActivityViewModels.requireActivity()
            return activity.defaultViewModelProviderFactory
        }
    }

package com.bridedor.qiantian.ui.main

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

private class _activityFactoryProducer4(private val thisActivityViewModels: Fragment) : () -> ViewModelProvider.Factory {

        override fun invoke(): ViewModelProvider.Factory {
            // Uses the activity's default factory for activity-scoped ViewModels; throws if the
            // fragment is detached.
            val activity = thisActivityViewModels.requireActivity()
            return activity.defaultViewModelProviderFactory
        }
    }

/*
 * Yields the default ViewModel factory of the fragment's host activity, looked up again on every
 * invocation.
 */
package com.bridedor.qiantian.ui.main

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

private class ActivityFactoryProducer2(private val fragment: Fragment) : () -> ViewModelProvider.Factory {

        override fun invoke(): ViewModelProvider.Factory {
            // Throws if the fragment is not attached to an activity.
            val activity = fragment.requireActivity()
            return activity.defaultViewModelProviderFactory
        }
    }

/*
 * Yields the ViewModelStore of the fragment's host activity, so ViewModels kept there are shared
 * at activity scope.
 */
package com.bridedor.qiantian.ui.main

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

private class ActivityStoreProducer1(private val fragment: Fragment) : () -> ViewModelStore {

        override fun invoke(): ViewModelStore {
            val activity = fragment.requireActivity()
            return activity.viewModelStore
        }
    }

/*
 * Wraps an activity as a no-argument function that returns its ViewModelStore.
 */
package com.bridedor.qiantian.ui.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class MainActivityViewModelStore6(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    /**
     * The store is looked up on each call, so only the activity reference is held.
     */
    override fun invoke(): ViewModelStore = activity.viewModelStore
}

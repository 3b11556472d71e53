package com.bridedor.qiantian.ui.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

class MainActivityViewModelStore8(private val activity: ComponentActivity) :
    Lambda<ViewModelStore>(0), kotlin.jvm.functions.Function0<ViewModelStore> {
    /**
     * Read at call time; throws if the activity isn't yet attached.
     */
    override fun invoke(): ViewModelStore = activity.viewModelStore
}

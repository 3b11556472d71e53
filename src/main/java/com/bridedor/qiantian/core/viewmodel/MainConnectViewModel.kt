/*
 * Holds one nullable LiveData flag through which the main screen's tabs tell each other that a
 * filter was saved.
 */
package com.bridedor.qiantian.core.viewmodel

import androidx.lifecycle.MutableLiveData
import com.bridedor.qiantian.viewmodel.BaseViewModel

/**
 * Shared by the main screen's tabs (activity scope): a saved home filter posts true to
 * saveFilterResult.
 */
class MainConnectViewModel : BaseViewModel() {
    val saveFilterResult = MutableLiveData<Boolean?>()
}

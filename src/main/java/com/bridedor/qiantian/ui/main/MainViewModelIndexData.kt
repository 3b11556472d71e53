/*
 * Supplies a new, empty MutableLiveData of Int each time it is invoked.
 */
package com.bridedor.qiantian.ui.main

import androidx.lifecycle.MutableLiveData

internal val indexDataFactory: () -> MutableLiveData<Int> = {
    MutableLiveData()
}

/*
 * Returns the ViewModelStore of the owner, which is produced lazily; the cast throws
 * ClassCastException if that owner is not a ViewModelStoreOwner.
 */
package com.bridedor.qiantian.ui.main

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class StoreProducer(private val ownerProducer: () -> Any) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore {
            return (ownerProducer() as ViewModelStoreOwner).viewModelStore
        }
    }

/*
 * Runs lazyLoadData on the first onResume only; the flag lives on the fragment instance, so a view
 * recreated later doesn't load again.
 */
package com.bridedor.qiantian.base

/**
 * Loads its data once, on the first resume.
 */
abstract class BaseLazyFragment : BaseFragment() {
    private var loaded = false

    abstract fun lazyLoadData()

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            lazyLoadData()
        }
    }
}

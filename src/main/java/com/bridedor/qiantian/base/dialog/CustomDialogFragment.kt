/*
 * Hands every hook to an FDBuilder: getLayoutId, configDialog and initViews each call one of its
 * functions, passing the fragment and, for init, its view.
 */
package com.bridedor.qiantian.base.dialog

import android.view.View
import com.bridedor.qiantian.base.BaseDialogFragment

/**
 * A dialog whose layout, size and content come from its builder's three functions.
 */
class CustomDialogFragment : BaseDialogFragment() {
    /**
     * Set only by newInstance; an instance made any other way throws an uninitialized-property
     * error on its first hook.
     */
    private lateinit var builder: FDBuilder

    class FDBuilder(
        val layout: () -> Int,
        val config: (BaseDialogFragment) -> Unit,
        val init: (BaseDialogFragment, View) -> Unit
    )

    override fun getLayoutId() = builder.layout()

    override fun configDialog() = builder.config(this)

    override fun initViews() = builder.init(this, requireView())

    companion object {
        fun newInstance(builder: FDBuilder) = CustomDialogFragment().apply { this.builder = builder }
    }
}

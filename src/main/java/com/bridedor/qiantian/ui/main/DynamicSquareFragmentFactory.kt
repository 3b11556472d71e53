/*
 * Fragment factory that returns DynamicSquareFragment.newInstance() on each call, taking no
 * arguments.
 */
package com.bridedor.qiantian.ui.main

import com.bridedor.qiantian.core.ui.main.dynamic_square.DynamicSquareFragment

object DynamicSquareFragmentFactory : () -> DynamicSquareFragment {
    override fun invoke(): DynamicSquareFragment {
        return DynamicSquareFragment.newInstance()
    }
}

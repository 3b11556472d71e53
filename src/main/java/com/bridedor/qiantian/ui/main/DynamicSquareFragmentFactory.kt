package com.bridedor.qiantian.ui.main

import com.bridedor.qiantian.core.ui.main.dynamic_square.DynamicSquareFragment

/*┏━━━━━━━━━我是分割线━━━━━━━━━━*/
object DynamicSquareFragmentFactory : () -> DynamicSquareFragment {
    override fun invoke(): DynamicSquareFragment {
        // Delegates to newInstance on each call; this object keeps no instance.
        return DynamicSquareFragment.newInstance()
    }
}
/*┗━━━━━━━━━我是分割线━━━━━━━━━━*/

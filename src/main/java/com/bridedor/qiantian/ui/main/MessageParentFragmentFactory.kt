/*
 * Fragment factory returning MessageParentFragment.newInstance() each time it is called, taking no
 * arguments.
 */
package com.bridedor.qiantian.ui.main

import com.bridedor.qiantian.core.ui.message.fragment.MessageParentFragment

object MessageParentFragmentFactory : () -> MessageParentFragment {
    override fun invoke(): MessageParentFragment {
        return MessageParentFragment.newInstance()
    }
}

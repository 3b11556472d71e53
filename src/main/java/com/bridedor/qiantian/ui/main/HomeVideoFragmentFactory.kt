/*
 * Fragment factory that hands back HomeVideoFragment.newInstance() whenever it is invoked.
 */
package com.bridedor.qiantian.ui.main

import com.bridedor.qiantian.core.ui.video.HomeVideoFragment

object HomeVideoFragmentFactory : () -> HomeVideoFragment {
    override fun invoke(): HomeVideoFragment {
        return HomeVideoFragment.newInstance()
    }
}

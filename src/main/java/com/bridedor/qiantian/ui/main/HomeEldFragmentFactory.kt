/*
 * Fragment factory that hands back HomeEldFragment.newInstance() whenever it is invoked.
 */
package com.bridedor.qiantian.ui.main

import com.bridedor.qiantian.core.ui.main.eldhome.HomeEldFragment

object HomeEldFragmentFactory : () -> HomeEldFragment {
    override fun invoke(): HomeEldFragment {
        return HomeEldFragment.newInstance()
    }
}

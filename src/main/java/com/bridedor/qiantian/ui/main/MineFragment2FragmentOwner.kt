/*
 * Returns the wrapped fragment unchanged on every call.
 */
package com.bridedor.qiantian.ui.main

import androidx.fragment.app.Fragment

private class FragmentOwner(private val fragment: Fragment) : () -> Fragment {
        override fun invoke(): Fragment {
            return fragment
        }
    }

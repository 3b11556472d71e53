/*
 * Holds the dynamics tab, a page inflating activity_plain, built through newInstance with no
 * arguments.
 */
package com.bridedor.qiantian.core.ui.main.dynamic_square

import androidx.fragment.app.Fragment
import com.bridedor.qiantian.R

/**
 * The dynamics tab.
 */
class DynamicSquareFragment : Fragment(R.layout.activity_plain) {
    companion object {
        fun newInstance() = DynamicSquareFragment()
    }
}

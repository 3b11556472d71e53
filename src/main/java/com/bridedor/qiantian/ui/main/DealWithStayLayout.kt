/*
 * Supplies the layout resource the quit-stay dialog inflates, dialog_quit_stay.
 */
package com.bridedor.qiantian.ui.main

import com.bridedor.qiantian.R

object DealWithStayLayout : () -> Int {
    override fun invoke(): Int {
        return R.layout.dialog_quit_stay
    }
}

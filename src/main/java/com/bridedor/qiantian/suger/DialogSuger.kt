/*
 * Shows a DialogFragment through the activity's support fragment manager under tag.
 */
package com.bridedor.qiantian.suger

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

fun DialogFragment.show(activity: FragmentActivity, tag: String) {
    show(activity.supportFragmentManager, tag)
}

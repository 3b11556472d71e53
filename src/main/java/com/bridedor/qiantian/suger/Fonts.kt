/*
 * All three helpers set Typeface.DEFAULT_BOLD, so text styled with any of them looks the same.
 */
package com.bridedor.qiantian.suger

import android.graphics.Typeface
import android.widget.TextView

fun TextView.setTFMMSansBold() {
    typeface = Typeface.DEFAULT_BOLD
}

fun TextView.setTFDINCondensedBold() {
    typeface = Typeface.DEFAULT_BOLD
}

fun TextView.setTFDinAltB() {
    typeface = Typeface.DEFAULT_BOLD
}

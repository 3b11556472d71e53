/*
 * Wraps a DatePickerDialog that opens on today's date and reports the date the user picks.
 */
package com.bridedor.qiantian.core.ui.dialog

import android.app.Activity
import android.app.DatePickerDialog
import java.util.Calendar
import java.util.Date

/**
 * A date picker dialog; the picked day (at midnight) goes to onPick.
 */
class BirthdayDatePicker(private val context: Activity, private val onPick: (date: Date, selected: Any?) -> Unit) {
    fun show() {
        val now = Calendar.getInstance()
        DatePickerDialog(context, { _, year, month, day ->
            onPick(Calendar.getInstance().apply { clear(); set(year, month, day) }.time, null)
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
    }
}

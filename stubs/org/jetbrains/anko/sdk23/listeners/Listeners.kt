// Stand-in for Anko's listeners (org.jetbrains.anko:anko-sdk23-listeners), which are not served: a
// small working replacement holding only what the app calls.
package org.jetbrains.anko.sdk23.listeners

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

class __TextWatcher : TextWatcher {
    private var afterTextChanged: ((Editable?) -> Unit)? = null

    fun afterTextChanged(listener: (Editable?) -> Unit) {
        afterTextChanged = listener
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        afterTextChanged?.invoke(s)
    }
}

fun TextView.textChangedListener(init: __TextWatcher.() -> Unit) {
    addTextChangedListener(__TextWatcher().apply(init))
}

/*
 * Turns a TextWatcher into a single callback that receives the whole current text on every change.
 */
package com.prirera.interact.extensions

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

fun EditText.onTextChanged(onTextChanged: (String) -> Unit) {
    // Each call adds another watcher; earlier watchers stay attached.
    this.addTextChangedListener(object: TextWatcher{
        override fun afterTextChanged(p0: Editable?) {    }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {    }

        // A null CharSequence reaches the callback as the string "null".
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            onTextChanged.invoke(p0.toString())
        }
    })
}

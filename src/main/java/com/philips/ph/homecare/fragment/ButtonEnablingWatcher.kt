/*
 * Keeps a button enabled only while an edit text holds at least one character, reading the field's
 * current text on each text change rather than the passed sequence.
 */
package com.philips.ph.homecare.fragment

import android.widget.Button
import android.widget.EditText

import unnamed.MaxByteLengthWatcher

class ButtonEnablingWatcher(private val editText: EditText, private val button: Button) :
    MaxByteLengthWatcher(editText, 29) {
    override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
        val charSequence = editText.text
        button.isEnabled = charSequence.isNotEmpty()
    }
}

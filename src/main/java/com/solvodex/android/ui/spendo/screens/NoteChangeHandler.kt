/*
 * Copies note text into shared state unfiltered, so any character or empty input is kept.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.runtime.MutableState

// Note input - accept all text
private class NoteChangeHandler(
    private val noteInput: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(input: String) {
        noteInput.value = input
    }
}

/*
 * No-argument callback that clears the shared feedback message state by setting it to null.
 */
package com.solvodex.android.ui.spendo.screens

import androidx.compose.runtime.MutableState

internal class DismissFeedbackHandler(
    private val feedbackDialogMessage: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        feedbackDialogMessage.value = null
    }
}

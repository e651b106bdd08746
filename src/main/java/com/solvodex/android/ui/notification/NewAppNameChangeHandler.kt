/*
 * Stores each app-name edit in its state holder exactly as typed, with no trimming or validation.
 */
package com.solvodex.android.ui.notification

import androidx.compose.runtime.MutableState

private class NewAppNameChangeHandler(private val newAppName: MutableState<String>) : (String) -> Unit {
    override fun invoke(newValue: String) {
        newAppName.value = newValue
    }
}

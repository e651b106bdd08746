/*
 * Stores each package-name edit exactly as typed, with no trimming or checks; blankness is tested
 * only when confirming.
 */
package com.solvodex.android.ui.notification

import androidx.compose.runtime.MutableState

private class NewPackageNameChangeHandler(private val newPackageName: MutableState<String>) : (String) -> Unit {
    override fun invoke(newValue: String) {
        newPackageName.value = newValue
    }
}

package com.solvodex.android.ui

import androidx.navigation.PopUpToBuilder

internal class PopUpToSaveState : (PopUpToBuilder) -> Unit {

    /**
     * Saves the state of the destinations that are popped.
     */
    override fun invoke(popUpTo: PopUpToBuilder) {
        // This works together with restoreState so that a tab reopens in its saved state.
        popUpTo.saveState = true
    }
}

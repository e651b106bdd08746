package com.solvodex.android.ui

internal class PopUpToSaveState : kotlin.Function1<androidx.navigation.PopUpToBuilder, kotlin.Unit> {

    /**
     * Saves the state of the destinations that are popped.
     */
    override fun invoke(popUpTo: androidx.navigation.PopUpToBuilder) {
        // This works together with restoreState so that a tab reopens in its saved state.
        popUpTo.saveState = true
    }
}

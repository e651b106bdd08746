/*
 * Function object whose invoke simply forwards to the wrapped navigation callback.
 */
package com.solvodex.android.ui.spendo.screens

internal class SpendoHomeNavigateToReview(private val onNavigateToReview: () -> Unit) : () -> Unit {
    override fun invoke() {
        onNavigateToReview()
    }
}

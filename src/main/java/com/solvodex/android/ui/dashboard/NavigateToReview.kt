/*
 * Adapts a stored review navigation callback into a function object that forwards each call.
 */
package com.solvodex.android.ui.dashboard

internal class NavigateToReview(
    private val onNavigateToReview: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onNavigateToReview()
    }
}

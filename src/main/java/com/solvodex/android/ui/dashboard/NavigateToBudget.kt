/*
 * Adapts a stored budget navigation callback into a function object that forwards each call.
 */
package com.solvodex.android.ui.dashboard

internal class NavigateToBudget(
    private val onNavigateToBudget: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onNavigateToBudget()
    }
}

/*
 * Adapts a stored transactions navigation callback into a function object that forwards each call.
 */
package com.solvodex.android.ui.dashboard

internal class OpenTransactions(
    private val onNavigateToTransactions: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onNavigateToTransactions()
    }
}

/*
 * Adapts the same kind of transactions callback into a separate function object that forwards each
 * call.
 */
package com.solvodex.android.ui.dashboard

internal class OpenTransactionsAlt(
    private val onNavigateToTransactions: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onNavigateToTransactions()
    }
}

/*
 * Forwards each invocation straight to the supplied reject callback, adding no behavior.
 */
package com.solvodex.android.ui.spendo.screens

internal class RejectTransactionAction(
    private val onReject: () -> Unit
) : () -> Unit { override fun invoke() = onReject() }

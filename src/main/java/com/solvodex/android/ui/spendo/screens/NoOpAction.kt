/*
 * Shared click handler that does nothing, for places that require a callback.
 */
package com.solvodex.android.ui.spendo.screens

private object NoOpAction : () -> Unit {
    override fun invoke() {}
}

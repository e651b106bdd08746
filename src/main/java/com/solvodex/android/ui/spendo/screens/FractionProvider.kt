/*
 * Supplies the fraction captured at construction, unchanged, on every call.
 */
package com.solvodex.android.ui.spendo.screens

// Fraction provider
private class FractionProvider(
    private val fraction: Float,
) : () -> Float {
    override fun invoke(): Float = fraction
}

/*
 * Supplies the monthly progress value fixed when the provider is constructed.
 */
package com.solvodex.android.ui.spendo.screens

// Monthly progress provider
private class MonthlyProgressProvider(
    private val monthlyProgress: Float,
) : () -> Float {
    override fun invoke(): Float = monthlyProgress
}

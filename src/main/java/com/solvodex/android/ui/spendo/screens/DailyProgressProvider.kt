/*
 * Returns the progress value captured at construction on every call.
 */
package com.solvodex.android.ui.spendo.screens

// Daily progress provider
private class DailyProgressProvider(
    private val dailyProgress: Float,
) : () -> Float {
    override fun invoke(): Float = dailyProgress
}

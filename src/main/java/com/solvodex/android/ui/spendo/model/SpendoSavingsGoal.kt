/*
 * Holds a savings goal with amounts in paise and derives its progress fraction, whole percentage
 * and rupee display strings from them.
 */
package com.solvodex.android.ui.spendo.model

import java.util.Locale

data class SpendoSavingsGoal(
    val id: String,
    val title: String,
    val targetPaise: Long,
    val savedPaise: Long,
    val targetDateText: String = "Dec 2026",
    val iconName: String = "SAVINGS"
) {
    /**
     * Clamped to 0..1, so oversaving shows full and a zero target gives 0; for example, 50000 of
     * 200000 paise gives 0.25, which is shown as "25%".
     */
    val progress: Float
        get() = if (targetPaise > 0) (savedPaise.toFloat() / targetPaise).coerceIn(0f, 1f) else 0f
    
    val formattedTarget: String
        get() = String.format(Locale.ENGLISH, "₹%,.2f", targetPaise / 100.0)
    
    val formattedSaved: String
        get() = String.format(Locale.ENGLISH, "₹%,.2f", savedPaise / 100.0)
    
    val percentageText: String
        get() = "${(progress * 100).toInt()}%"
}

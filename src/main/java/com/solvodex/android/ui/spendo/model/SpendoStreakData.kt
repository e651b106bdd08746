/*
 * Holds streak counts, per-day budget adherence flags and a quote; the defaults describe a
 * five-day current streak.
 */
package com.solvodex.android.ui.spendo.model

data class SpendoStreakData(
    val currentStreakDays: Int = 5,
    val bestStreakDays: Int = 14,
    val dailyAdherence: List<Boolean> = listOf(true, true, true, true, true, false, true),
    val motivationalQuote: String = "5 consecutive days within budget. Your financial discipline is sharp."
)
